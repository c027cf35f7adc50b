/*
 * Passes its captured integer to onReadVoiceControl, just as ReadVoiceControl does.
 */
package com.valrevia.smable3.component

internal class ReadVoiceControlAlt(private val value: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadVoiceControl(value)
    }
}
