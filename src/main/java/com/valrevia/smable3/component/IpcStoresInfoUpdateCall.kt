/*
 * Holds a stores info object and forwards it to the callback's onIPCStoresInfoUpdate when invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleIPCStoresInfo

internal class IpcStoresInfoUpdateCall(private val info: BleIPCStoresInfo) :
    (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onIPCStoresInfoUpdate(info)
    }
}
