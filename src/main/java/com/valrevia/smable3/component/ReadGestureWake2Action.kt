/*
 * Holds a BleGestureWake2 and, when invoked with a callback, passes it to onReadGestureWake2.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleGestureWake2

private class ReadGestureWake2Action(private val gestureWake2: BleGestureWake2) : (BleHandleCallback) -> Unit{

    override fun invoke(it: BleHandleCallback) {
        it.onReadGestureWake2(gestureWake2)
    }
}
