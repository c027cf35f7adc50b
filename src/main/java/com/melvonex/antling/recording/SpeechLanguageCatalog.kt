/*
 * Lists the offered speech languages and maps language codes to display labels and to
 * translation-target codes. Lookups first pass through normalizeBcp47, which folds any Chinese
 * code onto one of the two listed Chinese entries. labelFor falls back to the raw code when no
 * entry matches.
 */
package com.melvonex.antling.recording

object SpeechLanguageCatalog {

    val commonOptions: List<SpeechLanguageOption> = listOf(
        SpeechLanguageOption("English(US)", "en-US"),
        SpeechLanguageOption("English(UK)", "en-GB"),
        SpeechLanguageOption("简体中文", "zh-CN"),
        SpeechLanguageOption("粤语(香港)", "zh-HK"),
        SpeechLanguageOption("日本語", "ja-JP"),
        SpeechLanguageOption("한국어", "ko-KR"),
        SpeechLanguageOption("Español", "es-ES"),
        SpeechLanguageOption("Français", "fr-FR"),
        SpeechLanguageOption("Deutsch", "de-DE")
    )

    /**
     * The match ignores case after normalizing, so "zh-TW" finds the zh-CN entry and "EN-us" finds
     * en-US.
     */
    fun findByBcp47(code: String): SpeechLanguageOption? {
        val normalized = normalizeBcp47(code)
        return commonOptions.firstOrNull { it.bcp47.equals(normalized, ignoreCase = true) }
    }

    fun labelFor(code: String): String =
        findByBcp47(code)?.label ?: code

    private fun normalizeBcp47(code: String): String =
        when {
            // The zh-HK and yue check must come before the plain zh prefix, or Cantonese codes
            // would map to zh-CN.
            code.startsWith("zh-HK", ignoreCase = true) ||
                code.startsWith("yue", ignoreCase = true) -> "zh-HK"
            code.startsWith("zh", ignoreCase = true) -> "zh-CN"
            else -> code
        }

    fun azureTranslationTarget(bcp: String): String =
        when {
            bcp.startsWith("zh-HK", ignoreCase = true) || bcp.startsWith("yue", ignoreCase = true) ->
                "zh-Hant"
            bcp.startsWith("zh", ignoreCase = true) -> "zh-Hans"
            bcp.startsWith("en", ignoreCase = true) -> "en"
            bcp.startsWith("ja", ignoreCase = true) -> "ja"
            bcp.startsWith("ko", ignoreCase = true) -> "ko"
            bcp.startsWith("es", ignoreCase = true) -> "es"
            bcp.startsWith("fr", ignoreCase = true) -> "fr"
            bcp.startsWith("de", ignoreCase = true) -> "de"
            else -> bcp.substringBefore("-").lowercase()
        }
}
