/*
 * Wraps one BleWatchFaceId and passes it to onReadWatchFaceId on the callback it is given.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleWatchFaceId

internal class WatchFaceIdRead(private val watchFaceId: BleWatchFaceId) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onReadWatchFaceId(watchFaceId)
    }
}
