/*
 * Stores an Int and passes it to onHighAntiAssistChange each time it is invoked.
 */
package com.valrevia.smable3.component

internal class BleConnectorHandleData276(
    private val value: Int
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onHighAntiAssistChange(value)
    }
}
