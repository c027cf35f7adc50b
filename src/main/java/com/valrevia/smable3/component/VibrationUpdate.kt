/*
 * Stores an Int and forwards it to onVibrationUpdate when invoked.
 */
package com.valrevia.smable3.component

internal class VibrationUpdate(private val value: Int) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onVibrationUpdate(value)
    }
}
