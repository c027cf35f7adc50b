/*
 * Delivers a read BleIPCState to onReadIPCState, while state changes go through
 * IPCStateUpdateCallback.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleIPCState

internal class IPCStateReadCallback(private val state: BleIPCState) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onReadIPCState(state)
    }
}
