/*
 * Keeps a BleHrvBaseLine and, when invoked with a callback, delivers it through onReadHrvBaseLine.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleHrvBaseLine

internal class BleConnectorHandleData279_1(
    private val state: BleHrvBaseLine
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadHrvBaseLine(state)
    }
}
