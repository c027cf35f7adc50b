/*
 * Stateless singleton; applying it calls onUpdateWatchFaceSwitch on the callback, always passing
 * true.
 */
package com.valrevia.smable3.component

internal object UpdateWatchFaceSwitch : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onUpdateWatchFaceSwitch(true)
    }
}
