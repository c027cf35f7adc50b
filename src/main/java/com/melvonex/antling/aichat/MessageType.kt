package com.melvonex.antling.aichat

/**
 * Sender of a ChatMessage: the user, or the AI reply.
 */
enum class MessageType {
    USER,   // 用户消息
    AI      // AI回复消息
}
