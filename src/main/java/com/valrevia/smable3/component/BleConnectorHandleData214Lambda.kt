/*
 * Stores a BleRespiratoryRate list and reports it through onReadRespiratoryRate on the callback
 * passed to invoke.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleRespiratoryRate

internal class BleConnectorHandleData214Lambda(
    private val rate: List<BleRespiratoryRate>
) : (BleHandleCallback) -> kotlin.Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadRespiratoryRate(rate)
    }
}
