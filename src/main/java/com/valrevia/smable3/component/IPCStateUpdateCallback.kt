/*
 * Delivers a changed BleIPCState to onIPCStateUpdate, while read results go through
 * onReadIPCState.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleIPCState

internal class IPCStateUpdateCallback(private val state: BleIPCState) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onIPCStateUpdate(state)
    }
}
