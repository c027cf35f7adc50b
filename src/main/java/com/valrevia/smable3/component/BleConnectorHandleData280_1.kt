/*
 * Carries an Int to a callback's onReadSleepMonitoringMode whenever this function is invoked.
 */
package com.valrevia.smable3.component

internal class BleConnectorHandleData280_1(
    private val value: Int
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadSleepMonitoringMode(value)
    }
}
