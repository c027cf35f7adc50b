/*
 * Passes the stored start flag to onFindPhone on the callback it is invoked with.
 */
package com.valrevia.smable3.component

internal class BleConnectorHandleData22Lambda(
    private val start: Boolean
) : (BleHandleCallback) -> kotlin.Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onFindPhone(start)
    }
}
