/*
 * Forwards the stored integer state to the callback's onHIDState when invoked.
 */
package com.valrevia.smable3.component

internal class HidStateCall(private val state: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onHIDState(state)
    }
}
