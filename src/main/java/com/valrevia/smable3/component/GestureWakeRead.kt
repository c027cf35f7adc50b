/*
 * Wraps one BleGestureWake and passes it to onReadGestureWake on the callback it is given.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleGestureWake

internal class GestureWakeRead(private val gestureWake: BleGestureWake) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onReadGestureWake(gestureWake)
    }
}
