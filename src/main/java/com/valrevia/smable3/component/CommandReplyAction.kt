/*
 * Captures a key, its flag and a status, then hands all three in that order to onCommandReply when
 * invoked with a callback.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag

private class CommandReplyAction(
    private val bleKey: BleKey,
    private val bleKeyFlag: BleKeyFlag,
    private val status: Boolean,
) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onCommandReply(bleKey, bleKeyFlag, status)
    }
}
