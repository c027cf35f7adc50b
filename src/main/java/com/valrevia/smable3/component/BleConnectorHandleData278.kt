/*
 * Stores one Int and, when invoked, delivers it through onReadHrMonitoringSettingsV2.
 */
package com.valrevia.smable3.component

internal class BleConnectorHandleData278(
    private val value: Int
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadHrMonitoringSettingsV2(value)
    }
}
