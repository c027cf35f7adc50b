/*
 * Stores an Int and forwards it to onActivityRecognitionUpdate when invoked.
 */
package com.valrevia.smable3.component

internal class BleConnectorHandleData290(
    private val value: Int
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onActivityRecognitionUpdate(value)
    }
}
