/*
 * Holds the Azure Speech key and region process-wide and builds SDK configs from them. Each
 * instance reads the companion values once, through its constructor defaults. Setter calls made
 * later therefore do not affect instances that already exist.
 */
package com.melvonex.antling.recording

import com.microsoft.cognitiveservices.speech.SpeechConfig
import com.microsoft.cognitiveservices.speech.translation.SpeechTranslationConfig

class MsSpeechManager(
    private val subscriptionKey: String = getSubscriptionKey(),
    private val region: String = getRegion(),
) {
    companion object {
        private var azureSpeechKey: String = ""
        private var azureSpeechRegion: String = ""

        fun setSubscriptionKey(key: String) {
            azureSpeechKey = key
        }

        fun setRegion(region: String) {
            azureSpeechRegion = region
        }

        fun getSubscriptionKey(): String = azureSpeechKey

        fun getRegion(): String = azureSpeechRegion

        fun clearConfig() {
            azureSpeechKey = ""
            azureSpeechRegion = ""
        }

        /**
         * Checks the companion values, not any instance's captured ones.
         */
        fun isConfigured(): Boolean = azureSpeechKey.isNotBlank() && azureSpeechRegion.isNotBlank()
    }

    /**
     * require throws IllegalArgumentException on a blank key or region, with a message naming the
     * setter to call.
     */
    fun ensureConfigured() {
        require(subscriptionKey.isNotBlank()) {
            "Azure Speech key is empty. Please call MsSpeechManager.setSubscriptionKey() first."
        }
        require(region.isNotBlank()) {
            "Azure Speech region is empty. Please call MsSpeechManager.setRegion() first."
        }
    }

    fun createSpeechTranslationConfig(
        sourceLanguage: String,
        targetLanguages: List<String>,
    ): SpeechTranslationConfig {
        ensureConfigured()
        val config = SpeechTranslationConfig.fromSubscription(subscriptionKey, region)
        config.speechRecognitionLanguage = sourceLanguage
        // Duplicates and blank codes are dropped: ["fr", "fr", " ", "de"] adds fr and de.
        targetLanguages.distinct().forEach { targetLangCode ->
            if (targetLangCode.isNotBlank()) {
                config.addTargetLanguage(targetLangCode)
            }
        }
        return config
    }

    fun createSpeechConfigForSynthesis(): SpeechConfig {
        ensureConfigured()
        return SpeechConfig.fromSubscription(subscriptionKey, region)
    }
}
