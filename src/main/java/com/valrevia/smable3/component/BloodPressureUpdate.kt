/*
 * Wraps one BleBloodPressure and, when invoked with a callback, hands it as is to
 * onUpdateBloodPressure.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleBloodPressure

internal class BloodPressureUpdate(private val bloodPressure: BleBloodPressure) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onUpdateBloodPressure(bloodPressure)
    }
}
