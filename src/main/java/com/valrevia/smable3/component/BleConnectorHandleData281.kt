/*
 * Stores an Int and reports it through onReadSleepMonitoringMode on each invocation.
 */
package com.valrevia.smable3.component

internal class BleConnectorHandleData281(
    private val value: Int
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadSleepMonitoringMode(value)
    }
}
