package com.melvonex.antling.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ant.aivad.AntVadEngine;
import com.mpaas.mas.adapter.api.MPLogger;

/**
 * Voice Activity Detection (VAD) detector.
 *
 * Converts continuous PCM audio streams into speech start/end events.
 *
 * This class wraps {@link AntVadEngine} and adds:
 * <ul>
 *   <li>Automatic sample accumulation (short/float/byte[] arrays of any length)</li>
 *   <li>Speech begin/end detection with configurable confirmation frames</li>
 *   <li>Listener callbacks for speech events and VAD scores</li>
 * </ul>
 *
 * <h3>Usage:</h3>
 * <pre>{@code
 * VadDetector detector = new VadDetector();
 * detector.init(context);
 * detector.setListener(new VadListener() {
 *     public void onSpeechBegin(long timestampMs) { ... }
 *     public void onSpeechEnd(long timestampMs) { ... }
 *     public void onVadScore(float score, boolean isSpeech, long timestampMs) { ... }
 * });
 * detector.start();
 *
 * // Push audio data continuously (from AudioRecord reading loop)
 * short[] buffer = new short[640];  // 640 samples (0.04s) read from AudioRecord
 * audioRecord.read(buffer, 0, buffer.length);
 * detector.feedPcmShort(buffer);  // any length, automatically split into 256-sample frames
 *
 * detector.stop();
 * detector.release();
 * }</pre>
 */
public class VadDetector {

    private static final String TAG = "GLASS_VadDetector_";

    // ========== Listener ==========

    /**
     * VAD event listener.
     */
    public interface VadListener {
        /**
         * Called when speech starts.
         * @param timestampMs Estimated timestamp in milliseconds from stream start.
         */
        void onSpeechBegin(long timestampMs);

        /**
         * Called when speech ends.
         * @param timestampMs Estimated timestamp in milliseconds from stream start.
         */
        void onSpeechEnd(long timestampMs);

        /**
         * Called for every processed frame with the current VAD score.
         *
         * @param score    VAD speech probability score.
         * @param isSpeech Whether the frame is currently detected as speech
         *                 (score > threshold).
         * @param timestampMs Estimated timestamp in milliseconds from stream start.
         */
        void onVadScore(float score, boolean isSpeech, long timestampMs);
    }

    /**
     * Simple listener adapter that ignores onVadScore (for callers that only
     * care about speech begin/end).
     */
    public static abstract class SimpleVadListener implements VadListener {
        /**
         * Left as a no-op so that subclasses only need to implement begin and end.
         */
        @Override
        public void onVadScore(float score, boolean isSpeech, long timestampMs) {
            // Default: no-op
        }
    }

    // ========== Fields ==========

    private AntVadEngine vadEngine;
    /**
     * Each dispatch copies this into a local first, so one event never sees it change between the
     * null check and the call.
     */
    private VadListener listener;
    private Handler mainHandler;

    /**
     * A frame counts as speech only when its score is strictly above this value.
     */
    private float threshold = 0.5f;
    /**
     * Given in 16 ms frames: 3 frames is about 48 ms, and 15 frames is about 240 ms.
     */
    private int speechBeginConfirmFrames = 3;
    private int speechEndConfirmFrames = 15;

    private boolean callbackOnMainThread = false;
    /**
     * Volatile because the feed methods read it outside feedLock, from the audio thread.
     */
    private volatile boolean started = false;
    private boolean initialized = false;

    // Accumulation buffer: engine processes 256-sample frames (16ms)
    private final short[] frameBuffer = new short[256];
    /**
     * Stays in [0, 256) between calls. Reaching 256 processes the frame and resets this to 0.
     */
    private int frameBufferPos = 0;

    // Timestamp tracking
    private long frameCount = 0;

    // Speech confirm counters
    private boolean inSpeech = false;
    /**
     * Never both nonzero: each counter is reset whenever the other one grows.
     */
    private int consecutiveSpeechFrames = 0;
    private int consecutiveSilenceFrames = 0;

    // ========== Public API ==========

    /**
     * Initialize the VAD detector with the built-in model.
     *
     * @param context Android context.
     * @return true if initialization was successful.
     */
    public boolean init(Context context) {
        return init(context, null);
    }

    /**
     * Initialize the VAD detector with an external model.
     *
     * @param context   Android context.
     * @param modelPath Path of the custom model.
     *                  Set null to use built-in model.
     * @return true if initialization was successful.
     */
    public boolean init(Context context, String modelPath) {
        // A second init is refused. Call release() before initialising again.
        if (initialized) {
            MPLogger.debug(TAG, "Already initialized, call release() first");
            return false;
        }

        vadEngine = new AntVadEngine();
        boolean ok;
        // An empty path is treated like null and selects the built-in model.
        if (modelPath != null && !modelPath.isEmpty()) {
            ok = vadEngine.init(context, modelPath);
        } else {
            ok = vadEngine.init(context);
        }

        if (!ok) {
            MPLogger.error(TAG, "VadEngine init failed");
            // The engine is dropped on failure, so initialized stays false and start() will refuse
            // to run.
            vadEngine = null;
            return false;
        }

        // Callbacks posted to the main looper can be sent from whichever thread feeds audio.
        mainHandler = new Handler(Looper.getMainLooper());
        initialized = true;
        MPLogger.debug(TAG, "VadDetector initialized, engine version=" + AntVadEngine.getVersion());
        return true;
    }

    /**
     * Set the VAD event listener.
     *
     * @param listener The listener to receive speech begin/end callbacks.
     */
    public void setListener(VadListener listener) {
        this.listener = listener;
    }

    /**
     * Set the VAD score threshold.
     * @param threshold Score above this value is considered speech. Default: 0.5, range: [0, 1].
     */
    public void setThreshold(float threshold) {
        if (threshold < 0 || threshold > 1) {
            MPLogger.debug(TAG, "Invalid threshold: " + threshold + ", clamping to [0, 1]");
            // For example, 1.7 becomes 1.0 and -0.2 becomes 0.
            threshold = Math.max(0, Math.min(1, threshold));
        }
        this.threshold = threshold;
    }

    /**
     * Set the number of consecutive speech frames required to confirm speech begin.
     * @param frames Number of frames (default 3, ~48ms at 16ms/frame).
     */
    public void setSpeechBeginConfirmFrames(int frames) {
        // Values below 1 become 1, so confirmation always needs at least one frame.
        this.speechBeginConfirmFrames = Math.max(1, frames);
    }

    /**
     * Set the number of consecutive silence frames required to confirm speech end.
     * @param frames Number of frames (default 15, ~240ms at 16ms/frame).
     */
    public void setSpeechEndConfirmFrames(int frames) {
        this.speechEndConfirmFrames = Math.max(1, frames);
    }

    /**
     * Enable/disable callback on main thread.
     * @param enabled true to callback on main thread (default false).
     */
    public void setCallbackOnMainThread(boolean enabled) {
        this.callbackOnMainThread = enabled;
    }

    /**
     * Start a new VAD processing session.
     * Resets all internal state and timestamps.
     */
    public void start() {
        if (!initialized) {
            MPLogger.error(TAG, "Not initialized, call init() first");
            return;
        }
        if (started) {
            MPLogger.debug(TAG, "Already started");
            return;
        }

        // Reset under feedLock so that a feed still running never sees half-reset counters.
        synchronized (feedLock) {
            frameBufferPos = 0;
            frameCount = 0;
            inSpeech = false;
            consecutiveSpeechFrames = 0;
            consecutiveSilenceFrames = 0;
            started = true;
        }
        MPLogger.debug(TAG, "VadDetector started");
    }

    /**
     * Feed PCM audio data (short array, 16-bit signed, 16kHz, mono).
     * Can be called with any number of samples at any time while recording is active.
     * Samples are automatically accumulated and split into 256-sample frames.
     *
     * @param pcmData PCM data as short array (must not be null).
     * @param length  Number of samples to process (from pcmData[0] to pcmData[length-1]).
     */
    public void feedPcmShort(short[] pcmData, int length) {
        // Samples fed before start() are dropped, not buffered.
        if (!started) return;

        synchronized (feedLock) {
            int offset = 0;
            // For example, 640 samples into an empty buffer process two frames (256 + 256) and
            // keep 128 for the next call.
            while (offset < length) {
                int spaceLeft = 256 - frameBufferPos;
                int toCopy = Math.min(spaceLeft, length - offset);

                System.arraycopy(pcmData, offset, frameBuffer, frameBufferPos, toCopy);
                frameBufferPos += toCopy;
                offset += toCopy;

                if (frameBufferPos == 256) {
                    // When callbacks are not posted to the main thread, they run here while
                    // feedLock is still held.
                    processOneFrame(frameBuffer);
                    frameBufferPos = 0;
                }
            }
        }
    }

    /**
     * Feed PCM audio data (short array, convenience method using full array length).
     *
     * @param pcmData PCM data as short array.
     */
    public void feedPcmShort(short[] pcmData) {
        // A null pcmData throws here, at .length.
        feedPcmShort(pcmData, pcmData.length);
    }

    /**
     * Feed PCM audio data (float array, normalized to [-1, 1]).
     * Will be internally converted to short at 16-bit scale.
     *
     * @param pcmData PCM data as float array.
     * @param length  Number of samples to process (from pcmData[0] to pcmData[length-1]).
     */
    public void feedPcmFloat(float[] pcmData, int length) {
        if (!started) return;

        // Convert float to short in chunks to avoid large temp allocations
        short[] converted = new short[Math.min(1024, length)];
        int offset = 0;

        while (offset < length) {
            // At most 1024 samples per pass, reusing one buffer. For example, 2500 samples go
            // through as 1024, 1024 and 452.
            int chunkSize = Math.min(1024, length - offset);
            for (int i = 0; i < chunkSize; i++) {
                // Clamped to [-1, 1], then scaled, and the cast truncates toward zero. For
                // example, 0.5 gives 16383 and -1 gives -32767, so -32768 is never produced.
                converted[i] = (short) (Math.max(-1, Math.min(1, pcmData[offset + i])) * 32767);
            }
            // Each chunk checks started again, so a stop() mid-loop drops the remaining chunks.
            feedPcmShort(converted, chunkSize);
            offset += chunkSize;
        }
    }

    /**
     * Feed PCM audio data (float array, convenience method).
     *
     * @param pcmData PCM data as float array.
     */
    public void feedPcmFloat(float[] pcmData) {
        feedPcmFloat(pcmData, pcmData.length);
    }

    /**
     * Feed raw PCM bytes directly (16-bit signed, little-endian, 16kHz, mono).
     * This is a convenience method that avoids manual short/byte conversion.
     *
     * @param pcmBytes PCM raw data (must not be null).
     *                 Each 2 consecutive bytes form one 16-bit sample (little-endian).
     * @param length   Number of bytes to process (from pcmBytes[0] to pcmBytes[length-1]).
     */
    public void feedPcmBytes(byte[] pcmBytes, int length) {
        if (!started) return;

        // Convert little-endian bytes to short
        if (length % 2 != 0) {
            // The dropped byte is not kept for the next call, so callers must pass whole samples
            // in every call.
            MPLogger.debug(TAG, "feedPcmBytes: length must be even (16-bit PCM), truncating last byte");
            length--;
        }

        int shortCount = length / 2;
        short[] converted = new short[shortCount];
        for (int i = 0; i < shortCount; i++) {
            int lowByte = pcmBytes[i * 2] & 0xFF;
            int highByte = pcmBytes[i * 2 + 1] & 0xFF;
            // Little-endian: the bytes 0x34, 0x12 give 0x1234 (4660), and 0xFF, 0xFF give -1 after
            // the cast.
            converted[i] = (short) ((highByte << 8) | lowByte);
        }

        feedPcmShort(converted, shortCount);
    }

    /**
     * Feed raw PCM bytes directly (convenience method using full array length).
     *
     * @param pcmBytes PCM raw data bytes (little-endian 16-bit signed).
     */
    public void feedPcmBytes(byte[] pcmBytes) {
        feedPcmBytes(pcmBytes, pcmBytes.length);
    }

    /**
     * Stop the current VAD session.
     * If currently in speech, will fire onSpeechEnd callback before stopping.
     * Any remaining partial frames in the buffer will be discarded.
     */
    public void stop() {
        if (!started) return;

        synchronized (feedLock) {
            // Cleared first so that later feeds return at their unlocked check.
            started = false;

            // If still in speech when stopping, fire speech end
            if (inSpeech) {
                // Without waiting for silence confirmation, the end is the close of the last
                // processed frame: 100 frames gives 1600 ms.
                long timestampMs = frameCount * 16L;
                dispatchSpeechEnd(timestampMs);
                inSpeech = false;
            }

            // Up to 255 buffered samples of a partial frame are discarded.
            frameBufferPos = 0;
        }
        MPLogger.debug(TAG, "VadDetector stopped, total frames processed: " + frameCount);
    }

    /**
     * Release all resources.
     */
    public void release() {
        // Stopping first lets an open speech segment report onSpeechEnd before the listener is
        // cleared.
        stop();
        if (vadEngine != null) {
            vadEngine.release();
            vadEngine = null;
        }
        // The listener is cleared, so after a new init() setListener must be called again.
        listener = null;
        initialized = false;
        MPLogger.debug(TAG, "VadDetector released");
    }

    // ========== Queries ==========

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isInSpeech() {
        return inSpeech;
    }

    /**
     * Get the engine version.
     * @return Version string.
     */
    public static String getVersion() {
        return AntVadEngine.getVersion();
    }

    /**
     * Get total number of frames processed since start() was called.
     * @return Frame count (each frame = 16ms).
     */
    public long getFrameCount() {
        return frameCount;
    }

    /**
     * Get approximate processed duration in milliseconds since start() was called.
     * @return Duration in ms.
     */
    public long getProcessedDurationMs() {
        // 256 samples at 16 kHz is 0.016 s, so each frame counts as 16 ms.
        return frameCount * 16L;
    }

    // ========== Internal ==========

    private final Object feedLock = new Object();

    private void processOneFrame(short[] frame) {
        // Frames arriving after release() are ignored.
        if (vadEngine == null || !started) return;

        float score = vadEngine.processFrame(frame);
        // A score exactly equal to the threshold counts as silence.
        boolean voiced = score > threshold;
        // This is the start time of the frame: the first frame is 0 ms and the second is 16 ms.
        long timestampMs = frameCount * 16L;
        frameCount++;

        // Always dispatch per-frame VAD score
        dispatchVadScore(score, voiced, timestampMs);

        // --- Speech state machine ---
        if (voiced) {
            consecutiveSpeechFrames++;
            consecutiveSilenceFrames = 0;

            // Fires once per segment. The counter keeps growing while speech continues.
            if (!inSpeech && consecutiveSpeechFrames >= speechBeginConfirmFrames) {
                inSpeech = true;
                // Timestamp of the first frame of the confirmed run
                long beginTimestamp = Math.max(0, timestampMs - (consecutiveSpeechFrames - 1) * 16L);
                // Dated to the first frame of the run. With 3 confirm frames confirmed at 160 ms,
                // the begin is 160 - 2 * 16 = 128 ms.
                dispatchSpeechBegin(beginTimestamp);
            }
        } else {
            consecutiveSilenceFrames++;
            consecutiveSpeechFrames = 0;

            if (inSpeech && consecutiveSilenceFrames >= speechEndConfirmFrames) {
                inSpeech = false;
                // Dated to the first silent frame. With 15 confirm frames confirmed at 800 ms, the
                // end is 800 - 14 * 16 = 576 ms.
                long endTimestamp = Math.max(0, timestampMs - (consecutiveSilenceFrames - 1) * 16L);
                dispatchSpeechEnd(endTimestamp);
            }
        }
    }

    /**
     * Dispatch per-frame VAD score. Fire on every frame regardless of speech state.
     */
    private void dispatchVadScore(final float score, final boolean isSpeech, final long timestampMs) {
        final VadListener l = listener;
        if (l == null) return;

        if (callbackOnMainThread) {
            // Posted runnables hold their own copy of the listener, so they can still arrive after
            // stop() or release().
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onVadScore(score, isSpeech, timestampMs);
                }
            });
        } else {
            l.onVadScore(score, isSpeech, timestampMs);
        }
    }

    private void dispatchSpeechBegin(final long timestampMs) {
        final VadListener l = listener;
        if (l == null) return;

        MPLogger.debug(TAG, "Speech BEGIN at " + timestampMs + "ms");

        if (callbackOnMainThread) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onSpeechBegin(timestampMs);
                }
            });
        } else {
            l.onSpeechBegin(timestampMs);
        }
    }

    private void dispatchSpeechEnd(final long timestampMs) {
        final VadListener l = listener;
        if (l == null) return;

        MPLogger.debug(TAG, "Speech END at " + timestampMs + "ms");

        if (callbackOnMainThread) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onSpeechEnd(timestampMs);
                }
            });
        } else {
            l.onSpeechEnd(timestampMs);
        }
    }
}
