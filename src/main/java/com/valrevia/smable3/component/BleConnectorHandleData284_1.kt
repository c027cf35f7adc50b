/*
 * Holds an Int and hands it to onReadRestingHeartRate on the supplied callback.
 */
package com.valrevia.smable3.component

internal class BleConnectorHandleData284_1(
    private val value: Int
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadRestingHeartRate(value)
    }
}
