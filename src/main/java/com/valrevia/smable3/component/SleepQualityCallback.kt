/*
 * Stores a BleSleepQuality and hands it to onReadSleepQuality when invoked with a listener.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleSleepQuality

internal class SleepQualityCallback(private val sleepQuality: BleSleepQuality) :
    (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onReadSleepQuality(sleepQuality)
    }
}
