// Stand-in for the Microsoft Speech SDK (its native libraries and the Azure speech service cannot run
// here): see TranslationRecognizer for what it recognises.
package com.microsoft.cognitiveservices.speech.audio;

public abstract class AudioInputStream implements AutoCloseable {
    final AudioStreamFormat format;

    AudioInputStream(AudioStreamFormat format) {
        this.format = format;
    }

    public static PushAudioInputStream createPushStream(AudioStreamFormat format) {
        return new PushAudioInputStream(format);
    }

    /** Blocks until PCM is there; -1 once the stream is closed and read to the end. */
    abstract int read(byte[] buffer, int offset, int length) throws InterruptedException;

    @Override
    public abstract void close();
}
