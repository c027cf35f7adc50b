/*
 * Holds BleQiblaSettings and, when invoked with a callback, passes them to onReadQiblaSettings.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleQiblaSettings

private class ReadQiblaSettingsAction(private val settings: BleQiblaSettings) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadQiblaSettings(settings)
    }
}
