/*
 * Holds a status flag and forwards it to onIdentityDelete when invoked.
 */
package com.valrevia.smable3.component

internal class IdentityDeleteCall(private val status: Boolean) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onIdentityDelete(status)
    }
}
