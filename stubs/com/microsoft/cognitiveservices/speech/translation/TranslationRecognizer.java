// Stand-in for the Microsoft Speech SDK's TranslationRecognizer (the SDK's native libraries and the
// Azure speech service cannot run here). It cannot understand speech: it splits the PCM it is given
// into utterances by energy (a 10 ms frame with an RMS of VOICE_RMS or more is voiced; 500 ms of
// quiet ends an utterance) and reports for each a text made from its number, start and length in
// the recognition language, and for each target language a "translation" made from that text.
// Events fire on the recognizer's own thread: sessionStarted, recognizing (every 500 ms of an
// utterance), recognized, canceled (EndOfStream when the input ends, Error when it can't be read)
// and sessionStopped. Audio is taken at up to ten times real time, as the service takes a file.
package com.microsoft.cognitiveservices.speech.translation;

import com.microsoft.cognitiveservices.speech.CancellationReason;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.SessionEventArgs;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.util.EventHandlerImpl;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public final class TranslationRecognizer implements AutoCloseable {
    private static final double VOICE_RMS = 500;
    private static final int END_SILENCE_MS = 500;
    private static final int PARTIAL_EVERY_MS = 500;
    private static final int CONNECT_MS = 50;
    private static final int SPEED = 10;

    public final EventHandlerImpl<TranslationRecognitionEventArgs> recognizing = new EventHandlerImpl<>();
    public final EventHandlerImpl<TranslationRecognitionEventArgs> recognized = new EventHandlerImpl<>();
    public final EventHandlerImpl<TranslationRecognitionCanceledEventArgs> canceled = new EventHandlerImpl<>();
    public final EventHandlerImpl<SessionEventArgs> sessionStarted = new EventHandlerImpl<>();
    public final EventHandlerImpl<SessionEventArgs> sessionStopped = new EventHandlerImpl<>();

    private final SpeechTranslationConfig config;
    private final AudioConfig audio;
    private final String sessionId = UUID.randomUUID().toString().replace("-", "");
    private Thread worker;
    private volatile boolean stopping;
    private int utterances;

    public TranslationRecognizer(SpeechTranslationConfig config, AudioConfig audioConfig) {
        this.config = config;
        this.audio = audioConfig;
    }

    public synchronized Future<Void> startContinuousRecognitionAsync() {
        if (worker == null || !worker.isAlive()) {
            stopping = false;
            worker = new Thread(this::run, "SpeechSDK-recognizer");
            worker.start();
        }
        return CompletableFuture.completedFuture(null);
    }

    /** The returned future is done once the session has stopped (at once when called from an event). */
    public Future<Void> stopContinuousRecognitionAsync() {
        Thread running;
        synchronized (this) {
            running = worker;
        }
        stopping = true;
        if (running != null && running != Thread.currentThread()) {
            running.interrupt();
            try {
                running.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public void close() {
        stopContinuousRecognitionAsync();
    }

    private void run() {
        int[] format = audio.pcmFormat();
        int channels = format[2];
        int frameBytes = format[0] / 100 * 2 * channels;
        byte[] frame = new byte[frameBytes];
        int filled = 0;
        long ms = 0;
        long start = -1;
        long lastVoice = 0;
        long lastPartial = 0;
        CancellationReason reason = null;
        String error = null;
        try {
            Thread.sleep(CONNECT_MS);
            sessionStarted.fireEvent(this, new SessionEventArgs(sessionId));
            while (!stopping) {
                int n = audio.read(frame, filled, frameBytes - filled);
                if (n < 0) {
                    reason = CancellationReason.EndOfStream;
                    break;
                }
                filled += n;
                if (filled < frameBytes) continue;
                filled = 0;
                if (rms(frame, channels) >= VOICE_RMS) {
                    if (start < 0) start = lastPartial = ms;
                    lastVoice = ms + 10;
                }
                ms += 10;
                if (start >= 0 && ms - lastVoice >= END_SILENCE_MS) {
                    report(recognized, start, lastVoice, true);
                    start = -1;
                } else if (start >= 0 && ms - lastPartial >= PARTIAL_EVERY_MS) {
                    lastPartial = ms;
                    report(recognizing, start, lastVoice, false);
                }
                if (ms % 100 == 0) Thread.sleep(100 / SPEED);
            }
        } catch (InterruptedException e) {
            // stopped
        } catch (Exception e) {
            reason = CancellationReason.Error;
            error = "Audio input error: " + e.getMessage();
        }
        Thread.interrupted();
        if (start >= 0 && error == null) report(recognized, start, lastVoice, true);
        if (reason != null) canceled.fireEvent(this, new TranslationRecognitionCanceledEventArgs(sessionId, reason, error));
        sessionStopped.fireEvent(this, new SessionEventArgs(sessionId));
    }

    private static double rms(byte[] frame, int channels) {
        double sum = 0;
        int samples = frame.length / 2 / channels;
        for (int i = 0; i < samples; i++) {
            int mixed = 0;
            for (int c = 0; c < channels; c++) {
                int at = (i * channels + c) * 2;
                mixed += (short) ((frame[at] & 0xff) | (frame[at + 1] << 8));
            }
            double value = (double) mixed / channels;
            sum += value * value;
        }
        return Math.sqrt(sum / samples);
    }

    private void report(EventHandlerImpl<TranslationRecognitionEventArgs> event, long startMs, long endMs, boolean last) {
        int number = last ? ++utterances : utterances + 1;
        String body = String.format(Locale.ROOT, "utterance %d at %.2f s, %.2f s long",
                number, startMs / 1000.0, (endMs - startMs) / 1000.0);
        List<String> targets = config.getTargetLanguages();
        Map<String, String> translations = new LinkedHashMap<>();
        for (String target : targets) translations.put(target, "[" + target + "] " + body);
        ResultReason reason = targets.isEmpty()
                ? (last ? ResultReason.RecognizedSpeech : ResultReason.RecognizingSpeech)
                : (last ? ResultReason.TranslatedSpeech : ResultReason.TranslatingSpeech);
        String text = "[" + config.getSpeechRecognitionLanguage() + "] " + body;
        event.fireEvent(this, new TranslationRecognitionEventArgs(sessionId, new TranslationRecognitionResult(
                reason, text, startMs * 10_000L, (endMs - startMs) * 10_000L, translations)));
    }
}
