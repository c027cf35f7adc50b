/*
 * Stores a BleIPCWifiInfo and forwards it to onIPCWifiInfoUpdate on each invocation with a
 * listener.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleIPCWifiInfo

internal class IPCWifiInfoCallback(private val info: BleIPCWifiInfo) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onIPCWifiInfoUpdate(info)
    }
}
