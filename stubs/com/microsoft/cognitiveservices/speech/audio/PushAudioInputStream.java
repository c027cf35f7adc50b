// Stand-in for the Microsoft Speech SDK (its native libraries and the Azure speech service cannot run
// here): see TranslationRecognizer for what it recognises.
package com.microsoft.cognitiveservices.speech.audio;

import java.util.concurrent.LinkedBlockingQueue;

/** PCM written by the app is queued until the recognizer reads it; close() marks the end. */
public final class PushAudioInputStream extends AudioInputStream {
    private static final byte[] END = new byte[0];
    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
    private byte[] current = new byte[0];
    private int position;
    private volatile boolean closed;

    PushAudioInputStream(AudioStreamFormat format) {
        super(format);
    }

    public void write(byte[] dataBuffer) {
        if (closed) throw new IllegalStateException("stream is closed");
        if (dataBuffer.length > 0) queue.add(dataBuffer.clone());
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            queue.add(END);
        }
    }

    @Override
    int read(byte[] buffer, int offset, int length) throws InterruptedException {
        if (position == current.length) {
            current = queue.take();
            position = 0;
            if (current == END) {
                queue.add(END);
                return -1;
            }
        }
        int n = Math.min(length, current.length - position);
        System.arraycopy(current, position, buffer, offset, n);
        position += n;
        return n;
    }
}
