package com.melvonex.antling.recording.model

/**
 * 转写翻译配置。
 *
 * - sourceLanguage: 识别的源语言。
 * - targetLanguages: 需要同时翻译到的语言列表。
 */
data class TranslationConfig(
    val sourceLanguage: String = "zh-CN",
    val targetLanguages: List<String> = listOf("en-US")
)
