/*
 * Keeps the calories goal and delivers it to onCaloriesGoalUpdate when invoked.
 */
package com.valrevia.smable3.component

internal class CaloriesGoalUpdate(private val caloriesGoal: Int) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onCaloriesGoalUpdate(caloriesGoal)
    }
}
