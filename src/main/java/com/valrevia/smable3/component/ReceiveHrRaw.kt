/*
 * Hands its whole BleHRRaw list to the callback's onReceiveHRRaw in one call.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleHRRaw

internal class ReceiveHrRaw(private val hrRaw: List<BleHRRaw>) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReceiveHRRaw(hrRaw)
    }
}
