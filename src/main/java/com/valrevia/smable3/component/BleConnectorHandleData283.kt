/*
 * Stores an Int and gives it to onReadSleepRespiratoryRate on the callback passed to invoke.
 */
package com.valrevia.smable3.component

internal class BleConnectorHandleData283(
    private val value: Int
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadSleepRespiratoryRate(value)
    }
}
