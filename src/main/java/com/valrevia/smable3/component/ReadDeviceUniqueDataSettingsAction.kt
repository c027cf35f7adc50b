/*
 * Holds BleDeviceUniqueDataSettings and, each time it is invoked with a callback, passes them to
 * onReadDeviceUniqueDataSettings.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleDeviceUniqueDataSettings

private class ReadDeviceUniqueDataSettingsAction(private val settings: BleDeviceUniqueDataSettings) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadDeviceUniqueDataSettings(settings)
    }
}
