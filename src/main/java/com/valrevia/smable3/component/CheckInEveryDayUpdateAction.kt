/*
 * Wraps a BleCheckInEveryDay and, when invoked with a callback, passes it to
 * onCheckInEveryDayUpdate.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleCheckInEveryDay

private class CheckInEveryDayUpdateAction(private val everyDay: BleCheckInEveryDay) : (BleHandleCallback) -> Unit{

    override fun invoke(it: BleHandleCallback) {
        it.onCheckInEveryDayUpdate(everyDay)
    }
}
