/*
 * Carries double-screen settings that were read and hands them to onReadDoubleScreenSettings,
 * while the update path uses onDoubleScreenSettingsUpdate.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleDoubleScreenSettings

internal class DoubleScreenSettingsReadCallback(private val doubleScreen: BleDoubleScreenSettings) :
    (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onReadDoubleScreenSettings(doubleScreen)
    }
}
