package com.melvonex.antling.event

/**
 * AI 语音流事件数据类
 * @param isPlaying 语音流是否正在播放
 * @param status 语音流状态
 */
data class AiVoiceStreamEvent(
    val isPlaying: Boolean,
    val status: String
)
