/*
 * Stores the sleep goal and forwards it to onReadSleepGoal when invoked.
 */
package com.valrevia.smable3.component

internal class SleepGoalRead(private val sleepGoal: Int) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onReadSleepGoal(sleepGoal)
    }
}
