package com.melvonex.antling.aichat

/**
 * 消息数据类
 */
data class ChatMessage(
    val id: String,
    val content: String,
    val type: MessageType,
    val timestamp: Long,
    val status: MessageStatus = MessageStatus.SUCCESS,
    val filePath: String? = null,
    // 问题类型:医疗健康相关、财富相关、其他或指令问题
    val questionType: QuestionType = QuestionType.OTHER_ISSUE
)
