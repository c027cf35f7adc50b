/*
 * Holds a BleIPCOTAState and forwards it to onIPCOTAStateUpdate on the callback passed to invoke.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleIPCOTAState

internal class IPCOTAStateUpdateCallback(
    private val state: BleIPCOTAState
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onIPCOTAStateUpdate(state)
    }
}
