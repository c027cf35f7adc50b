/*
 * Stores a state Int and forwards it to onPowerSaveModeState when invoked.
 */
package com.valrevia.smable3.component

internal class PowerSaveModeStateRead(private val state: Int) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onPowerSaveModeState(state)
    }
}
