/*
 * Holds a BleCPChat value and hands it to a callback's onCPChatUpdate when invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleCPChat

internal class CpChatUpdate(private val data: BleCPChat) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onCPChatUpdate(data)
    }
}
