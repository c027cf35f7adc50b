/*
 * Passes the integer given at construction to the callback's onReadWatchFaceSwitch.
 */
package com.valrevia.smable3.component

internal class ReadWatchFaceSwitch(private val value: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadWatchFaceSwitch(value)
    }
}
