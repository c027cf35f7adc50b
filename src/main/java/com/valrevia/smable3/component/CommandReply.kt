/*
 * Captures a key and flag, and when invoked on a callback reports them to onCommandReply with
 * true.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag

internal class CommandReply(private val bleKey: BleKey, private val bleKeyFlag: BleKeyFlag) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onCommandReply(bleKey, bleKeyFlag, true)
    }
}
