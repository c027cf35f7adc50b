// Stand-in for the Microsoft Speech SDK (its native libraries and the Azure speech service cannot run
// here): see TranslationRecognizer for what it recognises.
package com.microsoft.cognitiveservices.speech.translation;

import com.microsoft.cognitiveservices.speech.SpeechConfig;
import java.util.ArrayList;
import java.util.List;

public class SpeechTranslationConfig extends SpeechConfig {
    private final List<String> targetLanguages = new ArrayList<>();
    private String speechRecognitionLanguage = "en-US";

    private SpeechTranslationConfig(String subscriptionKey, String region) {
        super(subscriptionKey, region);
    }

    public static SpeechTranslationConfig fromSubscription(String subscriptionKey, String region) {
        return new SpeechTranslationConfig(subscriptionKey, region);
    }

    public String getSpeechRecognitionLanguage() {
        return speechRecognitionLanguage;
    }

    public void setSpeechRecognitionLanguage(String language) {
        speechRecognitionLanguage = language;
    }

    public void addTargetLanguage(String language) {
        targetLanguages.add(language);
    }

    public List<String> getTargetLanguages() {
        return new ArrayList<>(targetLanguages);
    }
}
