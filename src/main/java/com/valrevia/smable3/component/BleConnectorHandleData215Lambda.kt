/*
 * Stores a BleMatchRecord3 list and reports it through onReadMatchRecord3 on the callback passed
 * to invoke.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleMatchRecord3

internal class BleConnectorHandleData215Lambda(
    private val matchRecords: List<BleMatchRecord3>
) : (BleHandleCallback) -> kotlin.Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadMatchRecord3(matchRecords)
    }
}
