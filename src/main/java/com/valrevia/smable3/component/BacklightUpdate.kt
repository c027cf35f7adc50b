/*
 * Stores an Int and forwards it to onBacklightUpdate when invoked.
 */
package com.valrevia.smable3.component

internal class BacklightUpdate(private val value: Int) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onBacklightUpdate(value)
    }
}
