/*
 * Holds a BleWatchFaceIndex and, when invoked with a callback, passes it to onReadWatchFaceIndex.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleWatchFaceIndex

private class ReadWatchFaceIndexAction(private val watchfaceIndex: BleWatchFaceIndex) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadWatchFaceIndex(watchfaceIndex)
    }
}
