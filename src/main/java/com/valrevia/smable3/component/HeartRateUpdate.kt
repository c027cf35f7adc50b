/*
 * Wraps one BleHeartRate and passes it to onUpdateHeartRate on the callback it is given.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleHeartRate

internal class HeartRateUpdate(private val heartRate: BleHeartRate) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onUpdateHeartRate(heartRate)
    }
}
