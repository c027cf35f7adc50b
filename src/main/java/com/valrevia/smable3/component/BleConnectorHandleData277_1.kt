/*
 * Carries an Int and hands it to onReadHrMonitoringSettingsV2 on the callback passed in.
 */
package com.valrevia.smable3.component

internal class BleConnectorHandleData277_1(
    private val value: Int
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadHrMonitoringSettingsV2(value)
    }
}
