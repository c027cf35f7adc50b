/*
 * Forwards a possibly null BleLoveTap to onLoveTapUpdate unchanged, so the listener must handle
 * null.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleLoveTap

internal class LoveTapCallback(private val bleLoveTap: BleLoveTap?) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onLoveTapUpdate(bleLoveTap)
    }
}
