/*
 * Holds a BleWatchFaceIndex given at construction and, when invoked with a callback, passes it to
 * onWatchFaceIndexUpdate.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleWatchFaceIndex

private class WatchFaceIndexUpdateAction(private val watchfaceIndex: BleWatchFaceIndex) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onWatchFaceIndexUpdate(watchfaceIndex)
    }
}
