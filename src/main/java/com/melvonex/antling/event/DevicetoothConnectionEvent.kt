package com.melvonex.antling.event

/**
 * 设备蓝牙连接状态事件数据类
 * @param isConnected 是否已连接
 * @param activeCloseWs 是否主动关闭Ws
 * @param deviceName 设备名称
 */
data class DevicetoothConnectionEvent(
    val isConnected: Boolean,
    val activeCloseWs: Boolean = false,
    val deviceName: String? = null
)
