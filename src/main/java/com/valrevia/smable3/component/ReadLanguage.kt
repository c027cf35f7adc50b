/*
 * Captures an integer and passes it to the callback's onReadLanguage when invoked.
 */
package com.valrevia.smable3.component

internal class ReadLanguage(private val value: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadLanguage(value)
    }
}
