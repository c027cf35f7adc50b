package com.melvonex.antling.event

/**
 * 设备状态事件数据类
 * @param status 设备状态
 * @param batteryLevel 电池电量
 */
data class DeviceStatusEvent(
    val status: String,
    val batteryLevel: Int? = null
)
