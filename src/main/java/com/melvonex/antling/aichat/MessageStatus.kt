package com.melvonex.antling.aichat

/**
 * Send state of a ChatMessage. It defaults to SUCCESS when not given.
 */
enum class MessageStatus {
    PENDING,    // 发送中
    SUCCESS,    // 发送成功
    FAILED      // 发送失败
}
