// Stand-in for the Microsoft Speech SDK (its native libraries and the Azure speech service cannot run
// here): see SpeechSynthesizer.
package com.microsoft.cognitiveservices.speech;

public final class SpeechSynthesisResult implements AutoCloseable {
    private final ResultReason reason;
    private final byte[] audioData;
    final String errorDetails;

    SpeechSynthesisResult(ResultReason reason, byte[] audioData, String errorDetails) {
        this.reason = reason;
        this.audioData = audioData;
        this.errorDetails = errorDetails;
    }

    public ResultReason getReason() {
        return reason;
    }

    /** 16 kHz 16-bit mono PCM. */
    public byte[] getAudioData() {
        return audioData;
    }

    @Override
    public void close() {
    }
}
