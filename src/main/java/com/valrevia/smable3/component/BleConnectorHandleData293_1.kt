/*
 * Stores a BleGolfScore and hands it to the callback's onBleGolfScore on invocation.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleGolfScore

internal class BleConnectorHandleData293_1(
    private val info: BleGolfScore
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onBleGolfScore(info)
    }
}
