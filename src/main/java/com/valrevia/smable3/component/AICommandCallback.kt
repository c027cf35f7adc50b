/*
 * Holds one BleAICommand and, when invoked with a BleHandleCallback, hands it to
 * onAICommandUpdate.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleAICommand

internal class AICommandCallback(private val command: BleAICommand) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onAICommandUpdate(command)
    }
}
