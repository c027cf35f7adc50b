package com.ant.aivad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * VAD 语音活动检测器（推送模式）
 * <p>
 * 使用方式：
 * <pre>
 * VadDetector detector = new VadDetector();
 * detector.init(context);
 * detector.setListener(listener);
 * detector.start();
 *
 * // 方式1：喂 short[] 数据
 * detector.feedPcmShort(shortBuffer, length);
 *
 * // 方式2：喂 float[] 数据（自动归一化到 int16）
 * detector.feedPcmFloat(floatBuffer, length);
 *
 * // 方式3：喂 byte[] 数据（16-bit little-endian PCM）
 * detector.feedPcmBytes(byteBuffer, length);
 *
 * detector.stop();
 * detector.release();
 * </pre>
 * </p>
 *
 * <h3>音频要求</h3>
 * <ul>
 *   <li>格式：16-bit PCM（或 float [-1.0, 1.0]）</li>
 *   <li>帧长：每帧 256 采样 = 16 ms</li>
 * </ul>
 *
 * <h3>注意事项</h3>
 * <ul>
 *   <li>非 256 整数倍的数据输入会自动缓冲，不会丢失</li>
 *   <li>回调默认在调用 feedXxx 的线程上执行，可通过 setCallbackOnMainThread 切换</li>
 *   <li>线程安全：feedXxx 可以从任意线程调用，内部有 synchronized 保护</li>
 * </ul>
 */
public class VadDetector {

    /**
     * Callbacks from feedXxx and stop() run while feedLock is held unless callbackOnMainThread is
     * set; then they are posted and run later.
     */
    private static final String TAG = "VadDetector";

    /** VAD 引擎 */
    private AntVadEngine vadEngine;

    /** 回调监听 */
    private VadListener listener;

    /** 检测阈值（0~1），默认 0.5 */
    private float threshold = 0.5f;

    /** 语音开始判定需要连续语音的帧数（防抖），默认 3 帧（约 48ms） */
    private int speechBeginConfirmFrames = 3;

    /** 语音结束判定需要连续静音的帧数，默认 15 帧（约 240ms） */
    private int speechEndConfirmFrames = 15;

    /** 回调线程开关：true 则在主线程回调，false 则在输入线程回调 */
    private boolean callbackOnMainThread = false;

    /** 主线程 Handler */
    private Handler mainHandler;

    // ---- 内部状态 ----
    private volatile boolean started = false;
    private boolean initialized = false;

    /** 帧缓冲：累积不足 256 采样的数据 */
    private final short[] frameBuffer = new short[256];
    /**
     * Count of samples already in frameBuffer, 0 to 255 between feed calls; start() and stop()
     * reset it, so a partial frame never carries into the next session.
     */
    private int frameBufferPos = 0;

    /** 已处理的总帧数 */
    private long frameCount = 0;

    /** 语音状态跟踪 */
    private boolean inSpeech = false;
    /**
     * After any frame at most one of these two run counters is nonzero, because each frame resets
     * the other.
     */
    private int consecutiveSpeechFrames = 0;
    private int consecutiveSilenceFrames = 0;

    /** 线程安全锁 */
    private final Object feedLock = new Object();

    // ---- VAD 回调接口 ----

    /**
     * VAD 监听接口
     */
    public interface VadListener {
        /**
         * 检测到语音开始
         * @param timestamp 时间戳（单位：ms，相对于本次 start 的累计时间）
         */
        void onSpeechBegin(long timestamp);

        /**
         * 检测到语音结束
         * @param timestamp 时间戳（单位：ms，相对于本次 start 的累计时间）
         */
        void onSpeechEnd(long timestamp);

        /**
         * 每帧的 VAD 结果（可选组件，不需要可忽略）
         * @param vadScore VAD 评分 [0~1]
         * @param isSpeech 当前帧是否为语音
         * @param timestamp 时间戳（单位：ms）
         */
        void onVadScore(float vadScore, boolean isSpeech, long timestamp);
    }

    /**
     * 提供 onVadScore 空实现的监听器，只需实现语音开始/结束回调
     */
    public static abstract class SimpleVadListener implements VadListener {
        @Override
        public void onVadScore(float vadScore, boolean isSpeech, long timestamp) {}
    }

    // ===================== 初始化 =====================

    /**
     * 初始化 VAD，使用默认模型
     * @param context 上下文
     * @return true 初始化成功
     */
    public boolean init(Context context) {
        // Passing null takes the default-model branch of init(Context, String).
        return init(context, null);
    }

    /**
     * 初始化 VAD，可指定自定义模型
     * @param context       上下文
     * @param modelFileName 模型文件名，null 或空则使用默认模型
     * @return true 初始化成功
     */
    public boolean init(Context context, String modelFileName) {
        // A second init is refused, so the current engine is not replaced until release() clears
        // the flag.
        if (initialized) {
            Log.w(TAG, "Already initialized, call release() first");
            return false;
        }

        vadEngine = new AntVadEngine();
        // Null and empty names both select the default model.
        boolean ok = (modelFileName != null && !modelFileName.isEmpty())
                ? vadEngine.init(context, modelFileName)
                : vadEngine.init(context);

        if (!ok) {
            Log.e(TAG, "VadEngine init failed");
            // The engine is dropped and initialized stays false, so start() remains a no-op after
            // a failed init.
            vadEngine = null;
            return false;
        }

        // Exists only after a successful init; dispatch posts to it when callbackOnMainThread is
        // true.
        mainHandler = new Handler(Looper.getMainLooper());
        initialized = true;
        Log.i(TAG, "VadDetector initialized, engine version=" + AntVadEngine.getVersion());
        return true;
    }

    // ===================== 配置 =====================

    /**
     * 设置 VAD 回调监听器
     */
    public void setListener(VadListener listener) {
        this.listener = listener;
    }

    /**
     * 设置检测阈值（0~1），默认 0.5
     * 值越大越不容易触发语音，值越小越灵敏
     */
    public void setThreshold(float threshold) {
        if (threshold < 0 || threshold > 1) {
            Log.w(TAG, "Invalid threshold: " + threshold + ", clamping to [0, 1]");
            // Out-of-range values are clamped, not rejected: 1.5 becomes 1 and -0.2 becomes 0.
            threshold = Math.max(0, Math.min(1, threshold));
        }
        this.threshold = threshold;
    }

    /**
     * 设置语音开始确认帧数（防抖），默认 3 帧（约 48ms）
     * 连续 N 帧检测为语音后才触发 onSpeechBegin
     */
    public void setSpeechBeginConfirmFrames(int frames) {
        // Never below 1: zero or negative input becomes 1, so a single speech frame can begin
        // speech.
        this.speechBeginConfirmFrames = Math.max(1, frames);
    }

    /**
     * 设置语音结束确认帧数，默认 15 帧（约 240ms）
     * 连续 N 帧检测为静音后才触发 onSpeechEnd
     */
    public void setSpeechEndConfirmFrames(int frames) {
        this.speechEndConfirmFrames = Math.max(1, frames);
    }

    /**
     * 回调线程开关
     * @param onMainThread true 主线程回调，false 输入线程回调（默认）
     */
    public void setCallbackOnMainThread(boolean onMainThread) {
        this.callbackOnMainThread = onMainThread;
    }

    // ===================== 推送数据 =====================

    /**
     * 启动 VAD 检测
     */
    public void start() {
        if (!initialized) {
            Log.e(TAG, "Not initialized, call init() first");
            return;
        }
        if (started) {
            Log.w(TAG, "Already started");
            return;
        }
        // The reset runs under feedLock, so it cannot interleave with a feed call in progress.
        synchronized (feedLock) {
            frameBufferPos = 0;
            frameCount = 0;
            inSpeech = false;
            consecutiveSpeechFrames = 0;
            consecutiveSilenceFrames = 0;
            started = true;
        }
        Log.i(TAG, "VadDetector started");
    }

    /**
     * 推送 16-bit PCM 数据到 VAD
     * <p>
     * 每调用一次，内部会自动切分为 256 采样的帧并逐帧送入 VAD 引擎。
     * 不足 256 的部分会缓存到下次调用。
     * </p>
     *
     * @param pcm    short 型 PCM 数据
     * @param length 数据长度（以 short 为单位）
     */
    public void feedPcmShort(short[] pcm, int length) {
        // This check is outside the lock; input fed before start() or after stop() is dropped, not
        // buffered.
        if (!started) return;

        synchronized (feedLock) {
            int srcPos = 0;
            while (srcPos < length) {
                // 本次可填入帧缓冲的数据量
                int needed = 256 - frameBufferPos;
                int available = length - srcPos;
                // Copies only enough to complete the current frame. Example: with 100 buffered and
                // 500 fed, 156 are copied and a frame is processed, then 256 more and another
                // frame, leaving 88 buffered.
                int copyLen = Math.min(needed, available);

                System.arraycopy(pcm, srcPos, frameBuffer, frameBufferPos, copyLen);
                frameBufferPos += copyLen;
                srcPos += copyLen;

                // 帧满，处理
                if (frameBufferPos == 256) {
                    // The same array is refilled for the next frame, so anything holding it after
                    // processOneFrame returns sees later samples.
                    processOneFrame(frameBuffer);
                    frameBufferPos = 0;
                }
            }
        }
    }

    /**
     * 推送 16-bit PCM 数据到 VAD（简化版，处理整个数组）
     */
    public void feedPcmShort(short[] pcm) {
        feedPcmShort(pcm, pcm.length);
    }

    /**
     * 推送 float 型 PCM 数据到 VAD
     * <p>
     * float 范围 [-1.0, 1.0]，内部自动转换为 16-bit 后处理。
     * </p>
     *
     * @param pcm    float 型 PCM 数据 [-1, 1]
     * @param length 数据长度
     */
    public void feedPcmFloat(float[] pcm, int length) {
        if (!started) return;

        // float 转 int16，分批转换避免一次性大数组分配
        short[] buf = new short[Math.min(1024, length)];
        // The buffer holds at most 1024 samples and is reused per batch; a length of 0 gives an
        // empty buffer and no feed call.
        int processed = 0;
        while (processed < length) {
            int batchLen = Math.min(buf.length, length - processed);
            for (int i = 0; i < batchLen; i++) {
                // Values are clamped to [-1, 1] and the cast truncates toward zero: 0.5 becomes
                // 16383 and -1.0 becomes -32767, never -32768.
                float v = pcm[processed + i];
                // 自动归一化：假设输入范围 [-1, 1]
                buf[i] = (short) (Math.max(-1f, Math.min(1f, v)) * Short.MAX_VALUE);
            }
            // Each batch takes the lock separately, and leftover samples carry across batches in
            // frameBuffer.
            feedPcmShort(buf, batchLen);
            processed += batchLen;
        }
    }

    /**
     * 推送 float 型 PCM 数据到 VAD（简化版）
     */
    public void feedPcmFloat(float[] pcm) {
        feedPcmFloat(pcm, pcm.length);
    }

    /**
     * 推送 byte[] 型的 16-bit PCM 数据到 VAD（little-endian）
     * <p>
     * byte[] 中每 2 个字节组成一个 16-bit 采样值。
     * </p>
     *
     * @param bytes  原始字节数据
     * @param length 字节长度（必须是 2 的倍数）
     */
    public void feedPcmBytes(byte[] bytes, int length) {
        if (!started) return;

        // An odd final byte is discarded, not carried over to the next call.
        if (length % 2 != 0) {
            Log.w(TAG, "feedPcmBytes: length must be even (16-bit PCM), truncating last byte");
            length--;
        }

        // byte[] → short[]（little-endian）
        int shortCount = length / 2;
        short[] shorts = new short[shortCount];
        for (int i = 0; i < shortCount; i++) {
            int byteIdx = i * 2;
            int lo = bytes[byteIdx] & 0xFF;
            int hi = bytes[byteIdx + 1] & 0xFF;
            // Low byte first. Example: bytes 0x34, 0x12 give 0x1234 (4660); 0xFF, 0xFF give -1
            // after the short cast.
            shorts[i] = (short) ((hi << 8) | lo);
        }
        feedPcmShort(shorts, shortCount);
    }

    /**
     * 推送 byte[] 型的 16-bit PCM 数据到 VAD（简化版，处理整个数组）
     */
    public void feedPcmBytes(byte[] bytes) {
        feedPcmBytes(bytes, bytes.length);
    }

    // ===================== 控制 =====================

    /**
     * 停止 VAD 检测
     * 未消费的帧缓冲数据会被丢弃
     */
    public void stop() {
        // Calling stop() twice, or before start(), does nothing.
        if (!started) return;

        synchronized (feedLock) {
            // Cleared inside the lock, so any frame in progress finishes first and later
            // processOneFrame calls return early.
            started = false;

            // 如果正在语音中，补发 SpeechEnd
            if (inSpeech) {
                // 每帧 16ms
                long timestamp = frameCount * 16L;
                // Uses the end of the last processed frame: after 100 frames this is 1600 ms.
                dispatchSpeechEnd(timestamp);
                inSpeech = false;
            }

            // Buffered samples short of a frame are discarded; frameCount is kept, so
            // getFrameCount() still reports the finished session.
            frameBufferPos = 0;
        }
        Log.i(TAG, "VadDetector stopped, total frames processed: " + frameCount);
    }

    /**
     * 释放所有资源
     */
    public void release() {
        // stop() runs first so a pending SpeechEnd still reaches the listener before it is
        // cleared.
        stop();
        if (vadEngine != null) {
            vadEngine.release();
            vadEngine = null;
        }
        // Callbacks already posted to the main thread hold their own listener reference and still
        // run.
        listener = null;
        initialized = false;
        Log.i(TAG, "VadDetector released");
    }

    // ===================== 状态查询 =====================

    /** 是否已初始化 */
    public boolean isInitialized() { return initialized; }

    /** 是否正在检测 */
    public boolean isStarted() { return started; }

    /** 当前是否在语音中 */
    public boolean isInSpeech() { return inSpeech; }

    /** 获取 VAD 引擎版本 */
    public static String getVersion() {
        return AntVadEngine.getVersion();
    }

    /** 获取累计处理帧数 */
    public long getFrameCount() { return frameCount; }

    /** 获取累计处理时长（ms），每帧 16ms */
    public long getProcessedDurationMs() {
        return frameCount * 16L;
    }

    // ===================== 内部逻辑 =====================

    /**
     * 处理一帧（256 采样）音频
     */
    private void processOneFrame(short[] frame) {
        // Rechecked because stop() can clear started between feed's unlocked check and taking the
        // lock.
        if (vadEngine == null || !started) return;

        // 1. 送入 VAD 引擎
        float vadScore = vadEngine.processFrame(frame);
        // Strictly greater: a score equal to the threshold counts as silence.
        boolean isSpeech = vadScore > threshold;

        // 2. 计算时间戳（每帧 16ms）
        long timestamp = frameCount * 16L;

        // Incremented after the timestamp is taken, so frame n is stamped n * 16 ms, its start;
        // the first frame is 0 ms.
        frameCount++;

        // 3. 回调每帧结果
        dispatchVadScore(vadScore, isSpeech, timestamp);

        // 4. 语音活动检测（防抖）
        if (isSpeech) {
            consecutiveSpeechFrames++;
            consecutiveSilenceFrames = 0;

            // Begin fires once per speech run; further speech frames while inSpeech change
            // nothing.
            if (!inSpeech && consecutiveSpeechFrames >= speechBeginConfirmFrames) {
                // 检测到语音开始（防抖过滤后确认）
                inSpeech = true;
                // Back-dates to the first frame of the run. Example: confirm 3 and speech on
                // frames 10 to 12 gives 192 - 2*16 = 160 ms, the start of frame 10.
                long beginTimestamp = Math.max(0, timestamp -
                        (consecutiveSpeechFrames - 1) * 16L);
                dispatchSpeechBegin(beginTimestamp);
            }
        } else {
            consecutiveSilenceFrames++;
            consecutiveSpeechFrames = 0;

            if (inSpeech && consecutiveSilenceFrames >= speechEndConfirmFrames) {
                // 检测到语音结束（连续静音确认后）
                inSpeech = false;
                // Back-dates to the first silent frame. Example: confirm 15 with the end confirmed
                // at frame 40 (640 ms) gives 640 - 14*16 = 416 ms, the start of frame 26.
                long endTimestamp = Math.max(0, timestamp -
                        (consecutiveSilenceFrames - 1) * 16L);
                dispatchSpeechEnd(endTimestamp);
            }
        }
    }

    // ===================== 回调分发 =====================

    private void dispatchVadScore(final float score, final boolean isSpeech, final long ts) {
        // Read once into a local, so a concurrent setListener or release cannot null it between
        // the check and the call.
        VadListener l = listener;
        if (l == null) return;

        if (callbackOnMainThread) {
            mainHandler.post(new Runnable() {
                @Override public void run() { l.onVadScore(score, isSpeech, ts); }
            });
        } else {
            l.onVadScore(score, isSpeech, ts);
        }
    }

    private void dispatchSpeechBegin(final long ts) {
        VadListener l = listener;
        if (l == null) return;

        Log.i(TAG, "Speech BEGIN at " + ts + "ms");
        if (callbackOnMainThread) {
            mainHandler.post(new Runnable() {
                @Override public void run() { l.onSpeechBegin(ts); }
            });
        } else {
            l.onSpeechBegin(ts);
        }
    }

    private void dispatchSpeechEnd(final long ts) {
        VadListener l = listener;
        if (l == null) return;

        Log.i(TAG, "Speech END at " + ts + "ms");
        if (callbackOnMainThread) {
            mainHandler.post(new Runnable() {
                @Override public void run() { l.onSpeechEnd(ts); }
            });
        } else {
            l.onSpeechEnd(ts);
        }
    }
}
