/*
 * Picks the translation to display by walking the target languages in order of preference.
 */
package com.melvonex.antling.recording

import com.melvonex.antling.recording.model.TranslationConfig

/**
 * 当前句翻译目标的展示选择，与 [TranslationConfig] 中目标语列表顺序一致。
 */
object TranslationUiHelper {

    /**
     * 主翻译取值：按目标语优先级返回第一个非空译文；若无优先级命中，则取第一个非空译文。
     */
    fun primaryTranslation(
        config: TranslationConfig,
        translations: Map<String, String>
    ): String {
        for (lang in config.targetLanguages) {
            val text = translations[lang]
            if (!text.isNullOrBlank()) return text
        }
        // For targets ["ja","en"] and translations {"ja":" ","en":"Hi"}, the blank "ja" is skipped
        // and "Hi" is returned. An empty map gives "".
        return translations.values.firstOrNull { it.isNotBlank() }.orEmpty()
    }
}
