/*
 * Holds a BleEcg list and delivers it to the callback's onReadEcg when invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleEcg

internal class BleConnectorHandleData204Lambda(
    private val ecgs: List<BleEcg>
) : (BleHandleCallback) -> kotlin.Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadEcg(ecgs)
    }
}
