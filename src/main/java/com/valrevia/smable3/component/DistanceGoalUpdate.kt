/*
 * Keeps the distance goal and delivers it to onDistanceGoalUpdate when invoked.
 */
package com.valrevia.smable3.component

internal class DistanceGoalUpdate(private val distanceGoal: Int) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onDistanceGoalUpdate(distanceGoal)
    }
}
