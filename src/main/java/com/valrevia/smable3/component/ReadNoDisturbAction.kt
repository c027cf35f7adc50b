/*
 * Holds BleNoDisturbSettings and, when invoked with a callback, passes them to onReadNoDisturb.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleNoDisturbSettings

private class ReadNoDisturbAction(private val noDisturb: BleNoDisturbSettings) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadNoDisturb(noDisturb)
    }
}
