/*
 * Keeps a BleWorkout3 list and passes it to onReadWorkout3 on the callback it is invoked with.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleWorkout3

internal class BleConnectorHandleData207Lambda(
    private val workouts: List<BleWorkout3>
) : (BleHandleCallback) -> kotlin.Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadWorkout3(workouts)
    }
}
