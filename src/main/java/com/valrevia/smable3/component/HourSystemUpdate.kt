/*
 * Stores an Int and forwards it to onHourSystemUpdate when invoked.
 */
package com.valrevia.smable3.component

internal class HourSystemUpdate(private val value: Int) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onHourSystemUpdate(value)
    }
}
