package com.melvonex.antling.event

/**
 * 蓝牙连接状态事件数据类
 * @param isConnected 是否已连接
 * @param deviceName 设备名称
 */
data class BluetoothConnectionEvent(
    val isConnected: Boolean,
    val deviceName: String? = null
)
