/*
 * Stores a BlePhysicalPower list and reports it through onReadDailyPower on the callback passed to
 * invoke.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BlePhysicalPower

internal class BleConnectorHandleData210Lambda(
    private val dailyPower: List<BlePhysicalPower>
) : (BleHandleCallback) -> kotlin.Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadDailyPower(dailyPower)
    }
}
