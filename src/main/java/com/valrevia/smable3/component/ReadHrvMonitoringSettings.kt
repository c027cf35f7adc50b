/*
 * Carries HRV monitoring settings; applying this object to a callback calls
 * onReadHrvMonitoringSettings with them unchanged.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleHrvMonitoringSettings

internal class ReadHrvMonitoringSettings(private val hrvMonitoringSettings: BleHrvMonitoringSettings) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadHrvMonitoringSettings(hrvMonitoringSettings)
    }
}
