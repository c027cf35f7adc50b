/*
 * Holds a BleEarphoneKey and, when invoked with a callback, passes it to onEarphoneKeyUpdate.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleEarphoneKey

private class EarphoneKeyUpdateAction(private val earphoneKey: BleEarphoneKey) : (BleHandleCallback) -> Unit{

    override fun invoke(it: BleHandleCallback) {
        it.onEarphoneKeyUpdate(earphoneKey)
    }
}
