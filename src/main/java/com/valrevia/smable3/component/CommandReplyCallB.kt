/*
 * Stores a key and flag, then on invocation calls the callback's onCommandReply with both and a
 * constant true.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag

internal class CommandReplyCallB(private val bleKey: BleKey, private val bleKeyFlag: BleKeyFlag) :
    (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onCommandReply(bleKey, bleKeyFlag, true)
    }
}
