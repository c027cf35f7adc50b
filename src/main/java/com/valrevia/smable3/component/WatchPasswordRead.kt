/*
 * Wraps one BleSettingWatchPassword and passes it to onReadWatchPassword on the callback it is
 * given.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleSettingWatchPassword

internal class WatchPasswordRead(private val watchPassword: BleSettingWatchPassword) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onReadWatchPassword(watchPassword)
    }
}
