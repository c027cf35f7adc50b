/*
 * Wraps one BleSettingWatchPassword and, when invoked with a callback, hands it as is to
 * onWatchPasswordUpdate.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleSettingWatchPassword

internal class WatchPasswordUpdate(private val watchPassword: BleSettingWatchPassword) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onWatchPasswordUpdate(watchPassword)
    }
}
