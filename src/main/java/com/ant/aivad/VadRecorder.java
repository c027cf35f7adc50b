/*
 * Records 16 kHz mono 16-bit microphone audio with AudioRecord on a background thread, scores each
 * full 256-sample frame with the VAD engine, and reports every score plus each speech/silence
 * change to a VadCallback. Call init before start, because start uses the bufferSize computed
 * there and the loop uses vadEngine. The volatile isRecording flag is shared between the caller's
 * thread and the record thread. start sets it, stop clears it, waits for the loop to end, then
 * stops and releases the AudioRecord. release runs stop and then frees the engine.
 */
package com.ant.aivad;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * VAD 录音器（完整流程示例）
 * <p>
 * 封装 AudioRecord + VadEngine，提供开箱即用的 VAD 检测能力。
 * 需要在 AndroidManifest.xml 中声明录音权限。
 * </p>
 *
 * <pre>
 * VadRecorder recorder = new VadRecorder();
 * recorder.init(context);
 * recorder.start(new VadCallback() {
 *     public void onVadResult(float score, boolean isSpeech, long timestamp) { ... }
 *     public void onVadStateChanged(boolean isSpeech, long timestamp) { ... }
 *     public void onError(int code, String msg) { ... }
 * });
 * // ...
 * recorder.stop();
 * recorder.release();
 * </pre>
 */
public class VadRecorder {

    private static final String TAG = "VadRecorder";

    private AntVadEngine vadEngine;
    private AudioRecord audioRecord;
    /**
     * Volatile so the record thread sees stop's write and leaves its loop. The loop also clears it
     * itself on a read error.
     */
    private volatile boolean isRecording = false;
    private Thread recordThread;
    /**
     * Buffer size in bytes for AudioRecord, computed in init and never below 512 bytes, which is
     * one 256-sample frame.
     */
    private int bufferSize;

    /**
     * 初始化 VAD 引擎和录音器
     *
     * @param context 上下文
     * @return true 初始化成功
     */
    public boolean init(Context context) {
        vadEngine = new AntVadEngine();
        if (!vadEngine.init(context)) {
            Log.e(TAG, "VadEngine init failed");
            return false;
        }

        // 计算缓冲区大小（16kHz 单声道 16-bit）
        bufferSize = AudioRecord.getMinBufferSize(
                16000,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT
        );
        // 确保至少容纳一帧（256 采样 * 2 字节）
        if (bufferSize < 512) {
            // A smaller minimum, or a negative error code from getMinBufferSize, is raised to 512
            // bytes (256 samples × 2 bytes).
            bufferSize = 512;
        }

        Log.i(TAG, "VadRecorder initialized, bufferSize=" + bufferSize);
        return true;
    }

    /**
     * 开始录音并检测
     *
     * @param callback VAD 回调
     */
    public void start(final VadCallback callback) {
        if (isRecording) {
            Log.w(TAG, "Already recording");
            return;
        }
        // An AudioRecord left over from a start that failed its state check is still held here, so
        // it is released before a new one is built.
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }

        try {
            audioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    16000,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize
            );
        } catch (SecurityException e) {
            // The codes -100 and -101 are local to this class. onError runs on the caller's thread
            // and isRecording stays false.
            callback.onError(-100, "No RECORD_AUDIO permission: " + e.getMessage());
            return;
        }

        // A constructed AudioRecord may still be unusable. It stays in the field and is released
        // by the next start or by stop.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            callback.onError(-101, "AudioRecord initialization failed");
            return;
        }

        // Set before the thread starts, so the loop's first check of isRecording passes.
        isRecording = true;
        audioRecord.startRecording();

        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Every callback from here on, onError for read failures included, runs on the
                // "VadRecordThread" thread.
                processAudioLoop(callback);
            }
        }, "VadRecordThread");
        recordThread.start();

        Log.i(TAG, "Recording started");
    }

    /**
     * 停止录音
     */
    public void stop() {
        // Cleared first so the loop exits at its next check; a read already in progress still
        // finishes.
        isRecording = false;

        if (recordThread != null) {
            try {
                // Waits at most 2 s; if the thread hasn't ended by then, stop goes on and releases
                // the recorder anyway.
                recordThread.join(2000);
            } catch (InterruptedException e) {
                Log.w(TAG, "Interrupted while waiting for record thread");
            }
            recordThread = null;
        }

        if (audioRecord != null) {
            try {
                // Exceptions from stop or release are logged and swallowed, so the field is still
                // cleared to null.
                audioRecord.stop();
                audioRecord.release();
            } catch (Exception e) {
                Log.w(TAG, "Error stopping AudioRecord", e);
            }
            audioRecord = null;
        }

        Log.i(TAG, "Recording stopped");
    }

    /**
     * 释放所有资源
     */
    public void release() {
        stop();
        if (vadEngine != null) {
            vadEngine.release();
            vadEngine = null;
        }
        Log.i(TAG, "VadRecorder released");
    }

    /**
     * 检查是否正在录音
     */
    public boolean isRecording() {
        return isRecording;
    }

    // ---- 内部处理循环 ----

    private void processAudioLoop(VadCallback callback) {
        // One frame is 256 samples, or 16 ms at 16 kHz. frameIndex is local, so timestamps restart
        // at 0 on every start.
        short[] audioBuf = new short[256];
        long frameIndex = 0;
        boolean wasSpeaking = false;

        while (isRecording) {
            int read = audioRecord.read(audioBuf, 0, audioBuf.length);
            // A negative return is an AudioRecord error code and is passed as the onError code.
            // The AudioRecord itself is released only by a later stop.
            if (read < 0) {
                isRecording = false;
                callback.onError(read, "AudioRecord read error: " + read);
                break;
            }

            // 简化处理：只处理满帧
            if (read != 256) {
                // Short reads are dropped without advancing frameIndex, so timestamps count only
                // full frames.
                continue;
            }

            // 每帧 16ms
            long timestamp = frameIndex * 16L;
            // The timestamp is taken before the increment: frame 0 is 0 ms and frame 3 is 48 ms.
            frameIndex++;

            float vadScore = vadEngine.processFrame(audioBuf);
            // The threshold is fixed and the comparison strict, so a score of exactly 0.5 counts
            // as silence.
            boolean isSpeech = vadScore > 0.5f;

            callback.onVadResult(vadScore, isSpeech, timestamp);

            // 状态切换
            if (isSpeech != wasSpeaking) {
                // There is no debounce, so a single differing frame flips the state. wasSpeaking
                // starts false, so the first speech frame gives onVadStateChanged(true, ts), and
                // leading silence fires nothing.
                callback.onVadStateChanged(isSpeech, timestamp);
                wasSpeaking = isSpeech;
            }
        }
    }
}
