/*
 * Forwards the stored integer id to the callback's onWorldClockDelete when invoked.
 */
package com.valrevia.smable3.component

internal class WorldClockDeleteCall(private val id: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onWorldClockDelete(id)
    }
}
