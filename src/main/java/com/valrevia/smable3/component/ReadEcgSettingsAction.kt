/*
 * Holds BleEcgSettings and, when invoked with a callback, passes them to onReadEcgSettings.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleEcgSettings

private class ReadEcgSettingsAction(private val ecgSettings: BleEcgSettings) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadEcgSettings(ecgSettings)
    }
}
