/*
 * Holds one alarm and passes it to a given callback's onAlarmUpdate when invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleAlarm

internal class AlarmUpdateCall(private val alarm: BleAlarm) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onAlarmUpdate(alarm)
    }
}
