/*
 * Describes a scanned device whose equality and hash depend only on the wrapped BleDevice. Two
 * scans of the same device with a different rssi, name or type therefore count as equal, for
 * example when stored in a set or used as map keys.
 */
package com.ant.glasses.sdk.model

import com.ant.glasses.sdk.enums.DeviceType
import com.brinomex.baseble.scanner.BleDevice

data class ScanDevice(
    val name: String,
    val address: String,
    val rssi: Int,
    var deviceType: DeviceType,
    @PublishedApi internal val device: BleDevice
) {
    /**
     * 自定义equals方法 - 只依赖 device 字段
     * name、address、rssi、deviceType 不参与比较
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ScanDevice

        return device == other.device
    }

    /**
     * 自定义hashCode方法 - 只返回 device 的hashCode
     */
    override fun hashCode(): Int {
        return device.hashCode()
    }
}
