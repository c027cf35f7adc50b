/*
 * Holds a list of BleGSensorMotion entries and hands the whole list to onReceiveGSensorMotion in
 * one call.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleGSensorMotion

internal class ReceiveGSensorMotion(private val motions: List<BleGSensorMotion>) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReceiveGSensorMotion(motions)
    }
}
