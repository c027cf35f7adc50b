/*
 * Captures an integer and passes it to onSportEndNotifyUpdate when invoked.
 */
package com.valrevia.smable3.component

internal class SportEndNotifyCallback(private val value: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onSportEndNotifyUpdate(value)
    }
}
