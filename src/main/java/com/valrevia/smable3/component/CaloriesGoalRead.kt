/*
 * Keeps the calories goal and delivers it to onReadCaloriesGoal when invoked.
 */
package com.valrevia.smable3.component

internal class CaloriesGoalRead(private val caloriesGoal: Int) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onReadCaloriesGoal(caloriesGoal)
    }
}
