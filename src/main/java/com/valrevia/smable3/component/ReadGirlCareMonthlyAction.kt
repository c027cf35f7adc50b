/*
 * Holds a BleGirlCareMonthly and, each time it is invoked with a callback, passes it to
 * onReadGirlCareMonthly.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleGirlCareMonthly

private class ReadGirlCareMonthlyAction(private val girlCareMonthly: BleGirlCareMonthly) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadGirlCareMonthly(girlCareMonthly)
    }
}
