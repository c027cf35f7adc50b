/*
 * Keeps the distance goal and delivers it to onReadDistanceGoal when invoked.
 */
package com.valrevia.smable3.component

internal class DistanceGoalRead(private val distanceGoal: Int) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onReadDistanceGoal(distanceGoal)
    }
}
