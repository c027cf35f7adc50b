/*
 * Holds a power reading object and passes it to the callback's onReadPower2 when invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BlePower2

internal class Power2ReadCall(private val power2: BlePower2) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onReadPower2(power2)
    }
}
