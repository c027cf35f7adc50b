/*
 * Wraps one BleGestureWake and, when invoked with a callback, hands it as is to
 * onGestureWakeUpdate.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleGestureWake

internal class GestureWakeUpdate(private val gestureWake: BleGestureWake) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onGestureWakeUpdate(gestureWake)
    }
}
