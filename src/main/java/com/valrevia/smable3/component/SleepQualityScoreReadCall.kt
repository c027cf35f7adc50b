/*
 * Forwards the stored integer score to the callback's onReadSleepQualityScore when invoked.
 */
package com.valrevia.smable3.component

internal class SleepQualityScoreReadCall(private val value: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onReadSleepQualityScore(value)
    }
}
