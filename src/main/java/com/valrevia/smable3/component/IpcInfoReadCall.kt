/*
 * Holds one IPC info object and forwards it to a callback's onReadIPCInfo when invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleIPCInfo

internal class IpcInfoReadCall(private val info: BleIPCInfo) :
    (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onReadIPCInfo(info)
    }
}
