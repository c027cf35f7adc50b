/*
 * Stores an Int and forwards it to onVibrationUpdateV2, the same callback that VibrationUpdateV2
 * uses.
 */
package com.valrevia.smable3.component

internal class VibrationUpdateV2Alt(private val value: Int) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onVibrationUpdateV2(value)
    }
}
