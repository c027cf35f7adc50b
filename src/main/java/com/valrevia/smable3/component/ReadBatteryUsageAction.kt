/*
 * Holds a BleBatteryUsage and passes it to onReadBatteryUsage when invoked with a callback.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleBatteryUsage

private class ReadBatteryUsageAction(private val data: BleBatteryUsage) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadBatteryUsage(data)
    }
}
