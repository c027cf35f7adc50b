/*
 * Holds a BleWatchFaceMaxSize and reports it through onReadWatchFaceMaxSize on the callback passed
 * to invoke.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleWatchFaceMaxSize

internal class BleConnectorHandleData289_1(
    private val size: BleWatchFaceMaxSize
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadWatchFaceMaxSize(size)
    }
}
