/*
 * Holds BleHanBaoSettings and, when invoked with a callback, passes them to onReadHanBaoSettings.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleHanBaoSettings

private class ReadHanBaoSettingsAction(private val settings: BleHanBaoSettings) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadHanBaoSettings(settings)
    }
}
