/*
 * Holds a list of BlePpgSHSY entries and passes the whole list to onReceivePpgSHSY.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BlePpgSHSY

internal class BleConnectorHandleData29_1(
    private val raws: List<BlePpgSHSY>
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReceivePpgSHSY(raws)
    }
}
