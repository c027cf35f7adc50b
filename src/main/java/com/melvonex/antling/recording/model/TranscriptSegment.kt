package com.melvonex.antling.recording.model

/**
 * 单段转写片段。
 *
 * - offsetMs: 该段落在音频中的起始偏移（毫秒）。
 * - durationMs: 段落持续时间（毫秒）。
 * - text: 识别的原文。
 * - translations: 译文映射 { 目标语言代码 → 译文 }，同一段可同时翻译多种语言。
 * - isFinal: 是否为最终结果。
 */
data class TranscriptSegment(
    val offsetMs: Long = 0L,
    val durationMs: Long = 0L,
    val text: String,
    val translations: Map<String, String> = emptyMap(),
    val isFinal: Boolean = true
)
