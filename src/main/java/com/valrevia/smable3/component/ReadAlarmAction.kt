/*
 * Holds a list of BleAlarm and passes it to onReadAlarm whenever invoked with a callback.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleAlarm

private class ReadAlarmAction(private val alarms: List<BleAlarm>) :
    (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onReadAlarm(alarms)
    }
}
