/*
 * Holds a BleSGKeySet and passes it to onReadSGKeySet when invoked with a listener.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleSGKeySet

internal class SGKeySetCallback(private val keySet: BleSGKeySet) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onReadSGKeySet(keySet)
    }
}
