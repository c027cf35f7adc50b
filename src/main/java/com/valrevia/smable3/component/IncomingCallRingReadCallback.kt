/*
 * Passes a captured integer to onReadIncomingCallRing, while updates go through
 * onIncomingCallRingUpdate.
 */
package com.valrevia.smable3.component

internal class IncomingCallRingReadCallback(private val value: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onReadIncomingCallRing(value)
    }
}
