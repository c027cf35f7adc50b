/*
 * Holds a device languages object and forwards it to the given callback's onReadDeviceLanguages2
 * on each invocation.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleDeviceLanguages2

internal class DeviceLanguages2ReadCall(private val deviceLanguages: BleDeviceLanguages2) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onReadDeviceLanguages2(deviceLanguages)
    }
}
