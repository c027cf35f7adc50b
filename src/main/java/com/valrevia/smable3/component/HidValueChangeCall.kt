/*
 * Forwards the stored integer value to the callback's onHIDValueChange when invoked.
 */
package com.valrevia.smable3.component

internal class HidValueChangeCall(private val value: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onHIDValueChange(value)
    }
}
