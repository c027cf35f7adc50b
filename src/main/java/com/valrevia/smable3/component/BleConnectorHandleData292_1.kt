/*
 * Keeps a BleGolfScore that is passed to onBleGolfScore each time this is invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleGolfScore

internal class BleConnectorHandleData292_1(
    private val info: BleGolfScore
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onBleGolfScore(info)
    }
}
