/*
 * Forwards the stored integer id to the callback's onStockDelete when invoked.
 */
package com.valrevia.smable3.component

internal class StockDeleteCall(private val id: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onStockDelete(id)
    }
}
