package com.melvonex.antling.aichat

/**
 * 对话状态：用户说话中、等待 AI 回答
 */
enum class ChatStatus {
    SPEAKING,
    THINKING
}
