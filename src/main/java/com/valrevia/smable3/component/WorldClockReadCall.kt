/*
 * Holds a list of world clocks and passes it to the callback's onReadWorldClock.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleWorldClock

internal class WorldClockReadCall(private val clocks: List<BleWorldClock>) :
    (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onReadWorldClock(clocks)
    }
}
