package com.ant.glasses.sdk.enums

/**
 * IPC WIFI 状态枚举
 */
enum class IPCWifiState(val value: Int) {
    /** IPC WIFI 关闭 */
    STATE_IPC_CLOSE(0),
    /** IPC WIFI 开启 */
    STATE_IPC_WIFI_OPEN(1),
    /** IPC WIFI 开启成功 */
    STATE_IPC_WIFI_OPEN_SUCCESSFULLY(4),
    /** IPC WIFI 开启失败 */
    STATE_IPC_WIFI_OPEN_FAILED(3),
    /** IPC WIFI 关闭 */
    STATE_IPC_WIFI_CLOSE(5),
    /** IPC WIFI 开始录制 */
    STATE_IPC_WIFI_RECORD_START(19);
    companion object {
        /**
         * 根据数值转换为枚举
         */
        fun fromValue(value: Int): IPCWifiState {
            // Lookup goes by value, not declaration order (4 is declared before 3). Unknown values
            // fall back to STATE_IPC_CLOSE (0), not STATE_IPC_WIFI_CLOSE (5).
            return values().find { it.value == value } ?: STATE_IPC_CLOSE
        }
    }
}
