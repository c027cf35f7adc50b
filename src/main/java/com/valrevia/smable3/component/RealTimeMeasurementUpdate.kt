/*
 * Wraps one BleRealTimeMeasurement and, when invoked with a callback, hands it as is to
 * onRealTimeMeasurement.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleRealTimeMeasurement

internal class RealTimeMeasurementUpdate(private val realTimeMeasurement: BleRealTimeMeasurement) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onRealTimeMeasurement(realTimeMeasurement)
    }
}
