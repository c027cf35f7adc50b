/*
 * Holds a BleGolfScore and delivers it through onBleGolfScore on the given callback.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleGolfScore

internal class BleConnectorHandleData291_1(
    private val info: BleGolfScore
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onBleGolfScore(info)
    }
}
