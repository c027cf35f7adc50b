/*
 * Holds one device info object and passes it to a callback's onReadDeviceInfo when invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleDeviceInfo

internal class DeviceInfoReadCall(private val deviceInfo: BleDeviceInfo) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onReadDeviceInfo(deviceInfo)
    }
}
