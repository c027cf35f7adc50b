/*
 * Holds a status flag and forwards it to the callback's onIdentityDeleteByDevice when invoked.
 */
package com.valrevia.smable3.component

internal class IdentityDeleteByDeviceCall(private val status: Boolean) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onIdentityDeleteByDevice(status)
    }
}
