/*
 * A stateless object whose invocation always reports true to onWatchFaceIndexCreate.
 */
package com.valrevia.smable3.component

private object WatchFaceIndexCreateAction : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onWatchFaceIndexCreate(true)
    }
}
