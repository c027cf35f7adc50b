/*
 * Stores an Int and forwards it to onReadHourSystem when invoked.
 */
package com.valrevia.smable3.component

internal class HourSystemRead(private val value: Int) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onReadHourSystem(value)
    }
}
