/*
 * Carries a BleGolfWatchScore and forwards it to onReadGolfWatchScore when applied to a callback.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleGolfWatchScore

internal class ReadGolfWatchScore(private val watchScore: BleGolfWatchScore) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadGolfWatchScore(watchScore)
    }
}
