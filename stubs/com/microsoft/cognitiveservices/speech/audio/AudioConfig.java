// Stand-in for the Microsoft Speech SDK (its native libraries and the Azure speech service cannot run
// here): see TranslationRecognizer for what it recognises.
package com.microsoft.cognitiveservices.speech.audio;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** The recognizer's input: a PCM WAV file or a push stream. */
public final class AudioConfig implements AutoCloseable {
    private final AudioInputStream stream;
    private final InputStream wav;
    private final AudioStreamFormat format;
    private long wavRemaining;

    private AudioConfig(AudioInputStream stream, InputStream wav, AudioStreamFormat format, long wavBytes) {
        this.stream = stream;
        this.wav = wav;
        this.format = format;
        this.wavRemaining = wavBytes;
    }

    public static AudioConfig fromStreamInput(AudioInputStream audioStream) {
        return new AudioConfig(audioStream, null, audioStream.format, 0);
    }

    /** Reads the RIFF header up to the data chunk; a file that is no PCM WAV is refused. */
    public static AudioConfig fromWavFileInput(String fileName) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(fileName)));
            byte[] id = new byte[4];
            in.readFully(id);
            if (!"RIFF".equals(new String(id, "US-ASCII"))) throw new IOException("not a RIFF file");
            in.readInt();
            in.readFully(id);
            if (!"WAVE".equals(new String(id, "US-ASCII"))) throw new IOException("not a WAVE file");
            AudioStreamFormat format = null;
            while (true) {
                in.readFully(id);
                long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                String chunk = new String(id, "US-ASCII");
                if (chunk.equals("fmt ")) {
                    int tag = Short.reverseBytes(in.readShort());
                    int channels = Short.reverseBytes(in.readShort());
                    int rate = Integer.reverseBytes(in.readInt());
                    in.skipBytes(6);
                    int bits = Short.reverseBytes(in.readShort());
                    if (tag != 1 || bits != 16) throw new IOException("only 16-bit PCM WAV is read");
                    format = new AudioStreamFormat(rate, bits, channels);
                    in.skipBytes((int) (size - 16 + (size & 1)));
                } else if (chunk.equals("data") && format != null) {
                    return new AudioConfig(null, in, format, size);
                } else {
                    in.skipBytes((int) (size + (size & 1)));
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("SPXERR_INVALID_HEADER: " + fileName + ": " + e.getMessage(), e);
        }
    }

    /** Stand-in plumbing for the recognizer: the format of the input. */
    public int[] pcmFormat() {
        return new int[] {format.samplesPerSecond, format.bitsPerSample, format.channels};
    }

    /** Stand-in plumbing for the recognizer: the next PCM bytes, -1 at the end of the input. */
    public int read(byte[] buffer, int offset, int length) throws IOException, InterruptedException {
        if (stream != null) return stream.read(buffer, offset, length);
        if (wavRemaining <= 0) return -1;
        int n = wav.read(buffer, offset, (int) Math.min(length, wavRemaining));
        if (n > 0) wavRemaining -= n;
        return n;
    }

    @Override
    public void close() {
        try {
            if (wav != null) wav.close();
        } catch (IOException ignored) {
        }
    }
}
