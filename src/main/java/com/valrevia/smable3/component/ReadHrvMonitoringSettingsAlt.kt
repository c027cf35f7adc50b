/*
 * Carries BleHrvMonitoringSettings to onReadHrvMonitoringSettings, the same callback method that
 * ReadHrvMonitoringSettings invokes on each call.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleHrvMonitoringSettings

internal class ReadHrvMonitoringSettingsAlt(private val hrvMonitoringSettings: BleHrvMonitoringSettings) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadHrvMonitoringSettings(hrvMonitoringSettings)
    }
}
