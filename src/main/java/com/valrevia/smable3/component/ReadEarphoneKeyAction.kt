/*
 * Holds a BleEarphoneKey and, when invoked with a callback, passes it to onReadEarphoneKey.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleEarphoneKey

private class ReadEarphoneKeyAction(private val earphoneKey: BleEarphoneKey) : (BleHandleCallback) -> Unit{

    override fun invoke(it: BleHandleCallback) {
        it.onReadEarphoneKey(earphoneKey)
    }
}
