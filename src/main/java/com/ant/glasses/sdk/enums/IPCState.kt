package com.ant.glasses.sdk.enums

import com.valrevia.smable3.entity.BleIPCState

/**
 * IPC 状态枚举
 */
enum class IPCState(val value: Int) {
    /** IPC 开启 */
    STATE_IPC_OPEN(1),
    /** IPC 关闭 */
    STATE_IPC_CLOSE(2),
    /** IPC 暂停 */
    STATE_IPC_PAUSE(3),
    /** IPC 录制已开启 */
    STATE_IPC_RECORD_START(19);

    companion object {
        /**
         * 根据原始状态值转换为 IPCState
         */
        fun fromRawState(rawState: BleIPCState): IPCState {
            // Unrecognised raw states map to STATE_IPC_CLOSE, so callers never get null. The codes
            // here must match each constant's value.
            return when (rawState.mState) {
                1 -> STATE_IPC_OPEN
                2 -> STATE_IPC_CLOSE
                3 -> STATE_IPC_PAUSE
                19 -> STATE_IPC_RECORD_START
                else -> STATE_IPC_CLOSE // 默认返回 CLOSE
            }
        }
    }
}
