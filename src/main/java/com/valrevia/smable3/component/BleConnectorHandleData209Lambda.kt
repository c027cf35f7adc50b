/*
 * Carries one BleWorkout4Segmentation object, not a list, and hands it to
 * onReadWorkout4Segmentation when invoked with a callback.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleWorkout4Segmentation

internal class BleConnectorHandleData209Lambda(
    private val workoutSegmentation: BleWorkout4Segmentation
) : (BleHandleCallback) -> kotlin.Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadWorkout4Segmentation(workoutSegmentation)
    }
}
