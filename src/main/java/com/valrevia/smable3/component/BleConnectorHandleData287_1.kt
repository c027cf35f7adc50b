/*
 * Stores an Int and forwards it to onReadSleepRiskLevel on invocation.
 */
package com.valrevia.smable3.component

internal class BleConnectorHandleData287_1(
    private val value: Int
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadSleepRiskLevel(value)
    }
}
