/*
 * Forwards its whole list of BleLocationGsv entries to onReceiveLocationGsv in a single call.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleLocationGsv

internal class ReceiveLocationGsv(private val gsv: List<BleLocationGsv>) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReceiveLocationGsv(gsv)
    }
}
