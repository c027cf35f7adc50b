/*
 * Keeps a BleDeviceFile2 and passes it to onReadDeviceFileV2 when invoked with a callback.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleDeviceFile2

internal class BleConnectorHandleData295_1(
    private val deviceFile2: BleDeviceFile2
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadDeviceFileV2(deviceFile2)
    }
}
