package com.melvonex.antling.model

import com.melvonex.antling.aichat.QuestionType

/**
 * 描述: AI 聊天消息
 */
data class AiChatModel(
    var content: String? = "",
    var type: String? = "1",
    var userId: String? = "",
    var filePath: String? = null,
    var time: Long? = 0,
    var messageId: String? = null,
    var isSelected: Boolean = false,
    var questionType: QuestionType = QuestionType.OTHER_ISSUE,
    var hasAnimated: Boolean = false
)
