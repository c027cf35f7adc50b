package com.melvonex.antling.recording.db

/**
 * 转写段落实体。
 *
 * - recordId: 关联录音记录。
 * - offsetMs: 段落在音频中的偏移（毫秒）。
 * - originalText: 原文。
 * - translatedText: 单目标语言翻译文本。
 * - targetLanguage: 翻译目标语言代码（可空）。
 */
data class TranscriptSegmentEntity(
    val id: Long = 0,
    val recordId: Long,
    val offsetMs: Long,
    val originalText: String,
    val translatedText: String?,
    val targetLanguage: String?
)
