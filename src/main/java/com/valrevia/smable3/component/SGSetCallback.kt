/*
 * Holds a BleSGSet and delivers it to onReadSGSet on the callback passed to invoke.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleSGSet

internal class SGSetCallback(
    private val set: BleSGSet
) : (BleHandleCallback) -> kotlin.Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadSGSet(set)
    }
}
