/*
 * Stores an Int and forwards it to onVibrationUpdateV2 when invoked.
 */
package com.valrevia.smable3.component

internal class VibrationUpdateV2(private val value: Int) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onVibrationUpdateV2(value)
    }
}
