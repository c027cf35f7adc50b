/*
 * Stores a state Int and forwards it to onPowerSaveModeStateChange when invoked.
 */
package com.valrevia.smable3.component

internal class PowerSaveModeStateChange(private val state: Int) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onPowerSaveModeStateChange(state)
    }
}
