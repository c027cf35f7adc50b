// Stand-in for the Microsoft Speech SDK (its native libraries and the Azure speech service cannot run
// here): see TranslationRecognizer for what it recognises.
package com.microsoft.cognitiveservices.speech.audio;

public final class AudioStreamFormat {
    final int samplesPerSecond;
    final int bitsPerSample;
    final int channels;

    AudioStreamFormat(int samplesPerSecond, int bitsPerSample, int channels) {
        this.samplesPerSecond = samplesPerSecond;
        this.bitsPerSample = bitsPerSample;
        this.channels = channels;
    }

    public static AudioStreamFormat getWaveFormatPCM(long samplesPerSecond, short bitsPerSample, short channels) {
        return new AudioStreamFormat((int) samplesPerSecond, bitsPerSample, channels);
    }
}
