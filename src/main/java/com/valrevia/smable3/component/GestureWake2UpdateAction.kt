/*
 * Holds a BleGestureWake2 and, when invoked with a callback, passes it to onGestureWake2Update.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleGestureWake2

private class GestureWake2UpdateAction(private val gestureWake2: BleGestureWake2) : (BleHandleCallback) -> Unit{

    override fun invoke(it: BleHandleCallback) {
        it.onGestureWake2Update(gestureWake2)
    }
}
