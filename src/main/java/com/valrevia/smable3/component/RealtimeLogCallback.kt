/*
 * Carries a BleRealtimeLog and delivers it to onReceiveRealtimeLog when invoked with a listener.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleRealtimeLog

internal class RealtimeLogCallback(private val realtimeLog: BleRealtimeLog) :
    (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onReceiveRealtimeLog(realtimeLog)
    }
}
