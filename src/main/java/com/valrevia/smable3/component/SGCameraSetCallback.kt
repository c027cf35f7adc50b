/*
 * Holds a BleSGCameraSet and passes it to onReadSGCameraSet when invoked with a listener.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleSGCameraSet

internal class SGCameraSetCallback(private val cameraSet: BleSGCameraSet) :
    (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onReadSGCameraSet(cameraSet)
    }
}
