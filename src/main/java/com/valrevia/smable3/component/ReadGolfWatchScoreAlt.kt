/*
 * Carries a BleGolfWatchScore to onReadGolfWatchScore, the same callback method that
 * ReadGolfWatchScore invokes.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleGolfWatchScore

internal class ReadGolfWatchScoreAlt(private val watchScore: BleGolfWatchScore) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadGolfWatchScore(watchScore)
    }
}
