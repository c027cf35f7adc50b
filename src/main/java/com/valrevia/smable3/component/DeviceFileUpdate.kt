/*
 * Delivers the captured device file to a callback's onDeviceFileUpdate on every invocation.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleDeviceFile

internal class DeviceFileUpdate(private val deviceFile: BleDeviceFile) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onDeviceFileUpdate(deviceFile)
    }
}
