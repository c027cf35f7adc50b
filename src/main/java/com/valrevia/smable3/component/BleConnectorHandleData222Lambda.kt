/*
 * Passes the stored workoutState Int to onRequestLocation on the callback it is invoked with.
 */
package com.valrevia.smable3.component

internal class BleConnectorHandleData222Lambda(
    private val workoutState: Int
) : (BleHandleCallback) -> kotlin.Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onRequestLocation(workoutState)
    }
}
