/*
 * Stores an Int and forwards it to onReadBacklight when invoked.
 */
package com.valrevia.smable3.component

internal class BacklightRead(private val value: Int) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onReadBacklight(value)
    }
}
