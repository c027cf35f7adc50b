// Stand-in for the Microsoft Speech SDK (its native libraries and the Azure speech service cannot run
// here): see TranslationRecognizer for what it recognises.
package com.microsoft.cognitiveservices.speech.translation;

import com.microsoft.cognitiveservices.speech.ResultReason;
import java.math.BigInteger;
import java.util.Map;

/** Offset and duration in ticks of 100 ns, as the service reports them. */
public class TranslationRecognitionResult {
    private final ResultReason reason;
    private final String text;
    private final long offsetTicks;
    private final long durationTicks;
    private final Map<String, String> translations;

    TranslationRecognitionResult(ResultReason reason, String text, long offsetTicks, long durationTicks,
                                 Map<String, String> translations) {
        this.reason = reason;
        this.text = text;
        this.offsetTicks = offsetTicks;
        this.durationTicks = durationTicks;
        this.translations = translations;
    }

    public ResultReason getReason() {
        return reason;
    }

    public String getText() {
        return text;
    }

    public BigInteger getOffset() {
        return BigInteger.valueOf(offsetTicks);
    }

    public BigInteger getDuration() {
        return BigInteger.valueOf(durationTicks);
    }

    public Map<String, String> getTranslations() {
        return translations;
    }
}
