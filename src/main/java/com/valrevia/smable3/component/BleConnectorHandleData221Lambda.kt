/*
 * Passes its stored Int to onReadOngoingDialogue on the callback it is invoked with.
 */
package com.valrevia.smable3.component

internal class BleConnectorHandleData221Lambda(
    private val value: Int
) : (BleHandleCallback) -> kotlin.Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadOngoingDialogue(value)
    }
}
