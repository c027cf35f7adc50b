/*
 * Holds a BleHrMonitoringSettings value and, when invoked with a listener, delivers it to
 * onReadHrMonitoringSettings.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleHrMonitoringSettings

internal class HrMonitoringSettingsCallback(private val hrMonitoringSettings: BleHrMonitoringSettings) :
    (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onReadHrMonitoringSettings(hrMonitoringSettings)
    }
}
