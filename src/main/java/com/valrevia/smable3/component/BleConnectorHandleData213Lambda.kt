/*
 * Keeps a BleVitality list and delivers it to onReadVitalityValue on the callback it is invoked
 * with.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleVitality

internal class BleConnectorHandleData213Lambda(
    private val vitality: List<BleVitality>
) : (BleHandleCallback) -> kotlin.Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadVitalityValue(vitality)
    }
}
