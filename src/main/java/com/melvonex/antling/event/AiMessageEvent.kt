package com.melvonex.antling.event

/**
 * AI消息事件数据类
 * @param message 消息内容
 * @param type 消息类型
 * @param timestamp 消息时间戳
 */
data class AiMessageEvent(
    val message: String,
    val type: Int,
    val timestamp: Long = System.currentTimeMillis()
)
