/*
 * Captures an integer and passes it to the callback's onReadDateFormat when invoked.
 */
package com.valrevia.smable3.component

internal class ReadDateFormat(private val value: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadDateFormat(value)
    }
}
