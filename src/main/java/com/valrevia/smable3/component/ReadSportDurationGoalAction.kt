/*
 * Holds one Int goal and passes it to onReadSportDurationGoal on each invocation.
 */
package com.valrevia.smable3.component

private class ReadSportDurationGoalAction(private val sportDurationGoal: Int) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadSportDurationGoal(sportDurationGoal)
    }
}
