/*
 * Stateless singleton that calls the callback's onReadStock overload that takes true.
 */
package com.valrevia.smable3.component

internal object StockReadTrueCall : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onReadStock(true)
    }
}
