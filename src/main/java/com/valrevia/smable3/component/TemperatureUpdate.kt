/*
 * Wraps one BleTemperature and, when invoked with a callback, hands it as is to
 * onUpdateTemperature.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleTemperature

internal class TemperatureUpdate(private val temperature: BleTemperature) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onUpdateTemperature(temperature)
    }
}
