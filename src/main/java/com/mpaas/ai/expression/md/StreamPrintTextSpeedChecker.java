/*
 * Measures how fast streamed text is printed and logs when it is too slow. notifyStreamPrintBegin
 * records the start time when the index is -1. checkIfStreamPrintSoSlow is called as the print
 * index advances; it times each window of ten characters against a per-character threshold in
 * milliseconds and logs the first slow window. notifyStreamPrintEnd logs the total time and clears
 * the per-run state. The threshold comes from remote config, defaults to 50, and changes through a
 * listener.
 */
package com.mpaas.ai.expression.md;

import android.os.SystemClock;
import android.text.TextUtils;

import com.mpaas.ai.kernel.common.MALogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 流式打字速度检测
 */
public class StreamPrintTextSpeedChecker {

    private static final String TAG = "MA_StreamPrintTextSpeedChecker";

    private static final int CHECK_STEP = 10; // 每隔10个字符检查一次

    private long streamPrintBeginTime;
    /**
     * -1 means no step window has started yet; the first check then falls back to the begin time.
     */
    private long stepCheckStreamPrintBeginTime = -1;

    /**
     * Set at the first slow window, so each run logs at most once until reset.
     */
    private boolean hasReported = false;

    // 速度（毫秒数）
    private static double printSpeed = 50;

    static {
        // printSpeed is static, so one threshold is shared by all checkers; a new value that fails
        // to parse leaves the previous one in place.
        try {
            printSpeed = Double.parseDouble(ZxbConfigService.instance().getConfig("chat_print_multi_text_speed",
                    "50",
                    new ZxbConfigService.OnConfigChangeListener() {
                        @Override
                        public void onChanged(String newValue) {
                            try {
                                MALogger.d(TAG, "chat_print_multi_text_speed newValue=" + newValue);
                                printSpeed = Double.parseDouble(newValue);
                            } catch (Throwable e) {
                                MALogger.d(TAG, "streamPrintSpeed e:" + e);
                            }
                        }
                    }));
        } catch (Throwable e) {
            MALogger.e(TAG, "init streamPrintSpeed error", e);
        }
    }

    public void notifyStreamPrintBegin(int currentIndex, StreamPrintTextData streamPrintTextData) {
        // Only the initial index -1 marks the start of a run; other indices leave the begin time
        // unchanged.
        if (currentIndex == -1) {
            try {
                streamPrintBeginTime = SystemClock.elapsedRealtime();
                MALogger.d(TAG, "notifyStreamPrintBegin queryId=" + streamPrintTextData.queryId
                        + " streamPrintBeginTime:" + streamPrintBeginTime);

                Map<String, String> params = new HashMap<>();
                params.put("agentId", "main");
                params.put("queryId", streamPrintTextData.queryId);
                params.put("count", String.valueOf(TextUtils.isEmpty(streamPrintTextData.msg) ? 0 : streamPrintTextData.msg.length()));

            } catch (Throwable e) {

            }
        }
    }

    public void checkIfStreamPrintSoSlow(int currentIndex, int textCount, StreamPrintTextData streamPrintTextData) {
        // An index of 0 or below means nothing has printed; skipping it also avoids checking at 0,
        // since 0 % 10 is 0.
        if (hasReported || currentIndex <= 0) {
            return;
        }

        try {
            // Checks run only at indices 10, 20, 30 and so on.
            if (currentIndex % CHECK_STEP == 0) {
                if (stepCheckStreamPrintBeginTime < 0) {
                    stepCheckStreamPrintBeginTime = streamPrintBeginTime;
                }

                long timeCost = SystemClock.elapsedRealtime() - stepCheckStreamPrintBeginTime;
                // Average milliseconds per character over the last window: 600 ms for ten
                // characters gives 60, which is above the default 50, so it logs.
                double speed = 1.0 * timeCost / CHECK_STEP; // 每个字多少毫秒
                if (speed > printSpeed) {
                    MALogger.d(TAG, "checkIfStreamPrintSSlow currentIndex=" + currentIndex + ", timeCost=" + timeCost + ", textCount=" + textCount);

                    hasReported = true;
                    Map<String, String> params = new HashMap<>();
                    params.put("agentId", "main");
                    params.put("queryId", streamPrintTextData.queryId);
                    params.put("showType", "NATIVE");
                    params.put("count", String.valueOf(textCount));
                }
                // The next window starts now, whether or not this one was slow.
                stepCheckStreamPrintBeginTime = SystemClock.elapsedRealtime();
            }
        } catch (Throwable e) {

        }

    }

    public void notifyStreamPrintEnd(String queryId, int currentIndex, int textCount) {
        long currentTime = SystemClock.elapsedRealtime();
        long timeCost = currentTime - streamPrintBeginTime;
        MALogger.d(TAG, "notifyStreamPrintEnd currentIndex=" + currentIndex + ", timeCost=" + timeCost + ", textCount=" + textCount + ", queryId=" + queryId);

        Map<String, String> params = new HashMap<>();
        params.put("queryId", queryId);
        params.put("count", String.valueOf(textCount));

        // Clears the report flag and step window so the next run starts fresh; the begin time is
        // replaced at the next begin call.
        reset();
    }

    private void reset() {
        hasReported = false;
        stepCheckStreamPrintBeginTime = -1;
    }

}
