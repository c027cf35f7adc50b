/*
 * Stores a BleAppOp and delivers it to onAppOpUpdate on every invocation with a listener.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleAppOp

internal class AppOpUpdateCallback(private val appOp: BleAppOp) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onAppOpUpdate(appOp)
    }
}
