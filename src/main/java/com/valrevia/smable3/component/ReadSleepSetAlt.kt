/*
 * Passes its captured integer to onReadSleepSet, just as ReadSleepSet does.
 */
package com.valrevia.smable3.component

internal class ReadSleepSetAlt(private val value: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadSleepSet(value)
    }
}
