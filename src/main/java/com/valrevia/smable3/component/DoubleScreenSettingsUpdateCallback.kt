/*
 * Carries changed double-screen settings to onDoubleScreenSettingsUpdate, unlike the read path,
 * which goes through onReadDoubleScreenSettings.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleDoubleScreenSettings

internal class DoubleScreenSettingsUpdateCallback(private val doubleScreen: BleDoubleScreenSettings) :
    (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onDoubleScreenSettingsUpdate(doubleScreen)
    }
}
