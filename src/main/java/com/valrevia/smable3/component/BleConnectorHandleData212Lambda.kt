/*
 * Stores a BleVitality list and reports it through onReadVitalityValue on the callback passed to
 * invoke.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleVitality

internal class BleConnectorHandleData212Lambda(
    private val vitality: List<BleVitality>
) : (BleHandleCallback) -> kotlin.Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadVitalityValue(vitality)
    }
}
