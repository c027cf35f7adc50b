/*
 * Holds a list of stocks and passes that same list to the callback's onReadStock.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleStock

internal class StockReadCall(private val stocks: List<BleStock>) :
    (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onReadStock(stocks)
    }
}
