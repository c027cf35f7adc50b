// Stand-in for the Microsoft Speech SDK (its native libraries and the Azure speech service cannot run
// here): see TranslationRecognizer for what it recognises.
package com.microsoft.cognitiveservices.speech;

/** Holds the subscription: a key and a region are required, as with the service. */
public class SpeechConfig implements AutoCloseable {
    private final String subscriptionKey;
    private final String region;
    private String speechSynthesisVoiceName;
    private String speechSynthesisLanguage;

    protected SpeechConfig(String subscriptionKey, String region) {
        if (subscriptionKey == null || subscriptionKey.trim().isEmpty()) {
            throw new IllegalArgumentException("subscriptionKey is empty");
        }
        if (region == null || region.trim().isEmpty()) throw new IllegalArgumentException("region is empty");
        this.subscriptionKey = subscriptionKey;
        this.region = region;
    }

    public static SpeechConfig fromSubscription(String subscriptionKey, String region) {
        return new SpeechConfig(subscriptionKey, region);
    }

    public String getRegion() {
        return region;
    }

    public String getSpeechSynthesisVoiceName() {
        return speechSynthesisVoiceName;
    }

    public void setSpeechSynthesisVoiceName(String voiceName) {
        speechSynthesisVoiceName = voiceName;
    }

    public String getSpeechSynthesisLanguage() {
        return speechSynthesisLanguage;
    }

    public void setSpeechSynthesisLanguage(String language) {
        speechSynthesisLanguage = language;
    }

    @Override
    public void close() {
    }
}
