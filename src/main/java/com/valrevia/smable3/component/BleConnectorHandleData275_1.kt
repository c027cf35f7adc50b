/*
 * Holds an Int and forwards it to a callback's onHighAntiAssistChange when invoked.
 */
package com.valrevia.smable3.component

internal class BleConnectorHandleData275_1(
    private val value: Int
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onHighAntiAssistChange(value)
    }
}
