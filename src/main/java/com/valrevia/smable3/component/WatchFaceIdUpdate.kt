/*
 * Stateless singleton that always calls onWatchFaceIdUpdate with the constant true.
 */
package com.valrevia.smable3.component

internal object WatchFaceIdUpdate : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onWatchFaceIdUpdate(true)
    }
}
