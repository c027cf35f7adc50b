/*
 * Holds a key and flag and reports them to a callback's onCommandReply, always passing true as the
 * third argument.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag

internal class CommandReplyCall(private val bleKey: BleKey, private val bleKeyFlag: BleKeyFlag) :
    (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onCommandReply(bleKey, bleKeyFlag, true)
    }
}
