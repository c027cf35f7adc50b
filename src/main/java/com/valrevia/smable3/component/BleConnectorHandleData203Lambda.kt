/*
 * Holds a BleRri list and delivers it to the callback's onReadRri when invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleRri

internal class BleConnectorHandleData203Lambda(
    private val rris: List<BleRri>
) : (BleHandleCallback) -> kotlin.Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadRri(rris)
    }
}
