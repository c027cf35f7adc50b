/*
 * Passes a captured integer to onIncomingCallRingUpdate, while read results use
 * onReadIncomingCallRing.
 */
package com.valrevia.smable3.component

internal class IncomingCallRingUpdateCallback(private val value: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onIncomingCallRingUpdate(value)
    }
}
