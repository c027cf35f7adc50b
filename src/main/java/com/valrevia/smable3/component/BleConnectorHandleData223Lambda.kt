/*
 * Passes the stored status Int to onIncomingCallStatus on the invoked callback.
 */
package com.valrevia.smable3.component

internal class BleConnectorHandleData223Lambda(
    private val status: Int
) : (BleHandleCallback) -> kotlin.Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onIncomingCallStatus(status)
    }
}
