/*
 * Passes the integer given at construction to the callback's onReadVoiceControl.
 */
package com.valrevia.smable3.component

internal class ReadVoiceControl(private val value: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadVoiceControl(value)
    }
}
