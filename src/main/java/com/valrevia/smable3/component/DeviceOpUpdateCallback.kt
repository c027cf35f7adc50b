/*
 * Captures an integer state and passes it to onDeviceOpUpdate when invoked with a listener.
 */
package com.valrevia.smable3.component

internal class DeviceOpUpdateCallback(private val state: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onDeviceOpUpdate(state)
    }
}
