/*
 * Stores a BleTrainingStatus list and reports it through onReadTrainingStatus on the callback
 * passed to invoke.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleTrainingStatus

internal class BleConnectorHandleData211Lambda(
    private val status: List<BleTrainingStatus>
) : (BleHandleCallback) -> kotlin.Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadTrainingStatus(status)
    }
}
