/*
 * Passes the stored state Int to onClassicBluetoothStateChange on the callback it is invoked with.
 */
package com.valrevia.smable3.component

internal class BleConnectorHandleData226Lambda(
    private val state: Int
) : (BleHandleCallback) -> kotlin.Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onClassicBluetoothStateChange(state)
    }
}
