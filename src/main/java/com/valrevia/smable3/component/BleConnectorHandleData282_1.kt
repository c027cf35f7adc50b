/*
 * Holds an Int and passes it to onReadSleepRespiratoryRate when invoked.
 */
package com.valrevia.smable3.component

internal class BleConnectorHandleData282_1(
    private val value: Int
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadSleepRespiratoryRate(value)
    }
}
