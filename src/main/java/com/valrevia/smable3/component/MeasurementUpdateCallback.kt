/*
 * Stores one BleMeasurement and hands it to onMeasurementUpdate each time it is invoked with a
 * listener.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleMeasurement

internal class MeasurementUpdateCallback(private val measurement: BleMeasurement) :
    (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onMeasurementUpdate(measurement)
    }
}
