/*
 * Reports a reply for one BleKey and flag through onCommandReply, always passing true as the third
 * argument.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag

internal class CommandReplyCallback(
    private val bleKey: BleKey,
    private val bleKeyFlag: BleKeyFlag,
) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onCommandReply(bleKey, bleKeyFlag, true)
    }
}
