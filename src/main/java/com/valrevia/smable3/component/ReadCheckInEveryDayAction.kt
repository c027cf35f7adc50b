/*
 * Holds a BleCheckInEveryDay and, when invoked with a callback, passes it to
 * onReadCheckInEveryDay.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleCheckInEveryDay

private class ReadCheckInEveryDayAction(private val everyDay: BleCheckInEveryDay) :
    (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onReadCheckInEveryDay(everyDay)
    }

}
