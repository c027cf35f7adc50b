/*
 * Captures a BleDeviceFile and reports it through onReadDeviceFile, whereas DeviceFileUpdate uses
 * onDeviceFileUpdate.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleDeviceFile

internal class ReadDeviceFile(private val deviceFile: BleDeviceFile) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadDeviceFile(deviceFile)
    }
}
