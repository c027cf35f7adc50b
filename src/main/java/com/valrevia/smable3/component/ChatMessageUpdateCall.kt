/*
 * Holds one chat message and passes it to a given callback's onChatMessageUpdate when invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleChatMessage

internal class ChatMessageUpdateCall(private val chatMessage: BleChatMessage) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onChatMessageUpdate(chatMessage)
    }
}
