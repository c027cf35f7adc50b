/*
 * Holds a stores info object and forwards it to the callback's onReadIPCStoresInfo when invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleIPCStoresInfo

internal class IpcStoresInfoReadCall(private val info: BleIPCStoresInfo) :
    (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onReadIPCStoresInfo(info)
    }
}
