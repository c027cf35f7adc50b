// Stand-in for the Microsoft Speech SDK's SpeechSynthesizer (the SDK's native libraries and the
// Azure speech service cannot run here). It cannot speak words: for a text it makes 16 kHz mono
// PCM, 80 ms of a tone per character (its pitch taken from the voice or language), and plays it on
// the speaker as the SDK's default output does. Blank text is canceled, as the service refuses it.
// StopSpeakingAsync stops the sound being played at once.
package com.microsoft.cognitiveservices.speech;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class SpeechSynthesizer implements AutoCloseable {
    private static final int RATE = 16000;
    private static final int MS_PER_CHAR = 80;
    private final SpeechConfig config;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "SpeechSDK-synthesizer"));
    private AudioTrack playing;

    public SpeechSynthesizer(SpeechConfig speechConfig) {
        this.config = speechConfig;
    }

    public Future<SpeechSynthesisResult> SpeakTextAsync(String text) {
        return executor.submit(() -> {
            if (text == null || text.trim().isEmpty()) {
                return new SpeechSynthesisResult(ResultReason.Canceled, new byte[0], "Empty text");
            }
            String voice = config.getSpeechSynthesisVoiceName() != null
                    ? config.getSpeechSynthesisVoiceName() : String.valueOf(config.getSpeechSynthesisLanguage());
            double hz = 180 + Math.floorMod(voice.hashCode(), 120);
            int samples = text.codePointCount(0, text.length()) * MS_PER_CHAR * RATE / 1000;
            byte[] pcm = new byte[samples * 2];
            for (int i = 0; i < samples; i++) {
                short value = (short) (3000 * Math.sin(2 * Math.PI * hz * i / RATE));
                pcm[2 * i] = (byte) value;
                pcm[2 * i + 1] = (byte) (value >> 8);
            }
            play(pcm);
            return new SpeechSynthesisResult(ResultReason.SynthesizingAudioCompleted, pcm, null);
        });
    }

    public synchronized Future<Void> StopSpeakingAsync() {
        if (playing != null) {
            playing.pause();
            playing.flush();
        }
        return CompletableFuture.completedFuture(null);
    }

    private void play(byte[] pcm) {
        AudioTrack track = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
                .setAudioFormat(new AudioFormat.Builder().setSampleRate(RATE)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
                .setBufferSizeInBytes(Math.max(pcm.length, 2))
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build();
        synchronized (this) {
            playing = track;
        }
        try {
            track.play();
            track.write(pcm, 0, pcm.length);
            track.stop();
        } finally {
            synchronized (this) {
                playing = null;
            }
            track.release();
        }
    }

    @Override
    public void close() {
        executor.shutdownNow();
    }
}
