/*
 * Holds a list of BleGSensorSHSY entries and passes the whole list to onReceiveGSensorSHSY.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleGSensorSHSY

internal class BleConnectorHandleData28_1(
    private val raws: List<BleGSensorSHSY>
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReceiveGSensorSHSY(raws)
    }
}
