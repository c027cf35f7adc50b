package com.melvonex.antling.aichat

/**
 * 语音聊天页面 UI 状态
 */
data class VoiceChatState(
    val isConnected: Boolean = false,
    val isServiceRunning: Boolean = false,
    val isWsConnected: Boolean = false,
    val isTalking: Boolean = false,
    val isListening: Boolean = false,
    val devicePower: Int = 0,
    val currentMessage: String = "",
    val chatHistory: List<ChatMessage> = emptyList(),
    val wearState: Boolean = true,
    val isFragmentAttached: Boolean = false,
    val chatStatus: ChatStatus? = null,
    val isWaitingAiResponse: Boolean = false,
    val isConnecting: Boolean = false,
    val addEmptyMessage: Boolean = false
)
