/*
 * Shows a spinning wait indicator after streamed text in a LuiStreamPrintTextView.
 * appendRotateDrawable places one hidden RotatedImageSpan after the text.
 * sendRotateAnimationMessageDelayed starts it spinning only once the view's print index has
 * reached its text count. reset and cancelRotateAnimation hide and stop it. A remote boolean
 * switch, read once in the static block and updated by a listener, can turn all of this off.
 */
package com.mpaas.ai.expression.md;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.mpaas.ai.kernel.common.MALogger;

import java.lang.ref.WeakReference;

/**
 * 旋转动画播放器
 */
public class RotatedAnimationPlayer {

    private static final String TAG = "MA_RotatedAnimationPlayer";

    private static final String KEY_OPEN_WAIT_ROTATE = "open_wait_loading";

    private RotatedImageSpan rotatedImageSpan;

    /**
     * Held weakly so the player does not keep the view alive; the view may be gone by the time the
     * animation is started.
     */
    private final WeakReference<LuiStreamPrintTextView> textViewWeakRef;

    private static boolean openWaitRotate;

    static {
        // 读取配置
        openWaitRotate = ZxbConfigService.instance().getConfigBoolean(KEY_OPEN_WAIT_ROTATE, true, new ZxbConfigService.OnConfigChangeListener() {
            @Override
            public void onChanged(String newValue) {
                // Any value other than the exact string "false" enables the indicator, including
                // null.
                openWaitRotate = !"false".equals(newValue);
                MALogger.d(TAG, "openWaitRotate changed:" +openWaitRotate + ",newValue="+newValue);
            }
        });
    }

    public RotatedAnimationPlayer(LuiStreamPrintTextView textView) {
        textViewWeakRef = new WeakReference<>(textView);
    }

    public void sendRotateAnimationMessageDelayed() {
        if (!openWaitRotate) {
            return;
        }

        startRotateAnimation(1000);
        MALogger.d(TAG, "sendRotateAnimationMessageDelayed");
    }

    // 取消旋转动画
    public void cancelRotateAnimation() {
        if (rotatedImageSpan != null) {
            rotatedImageSpan.stopAnimation();
        }
    }

    public void appendRotateDrawable(SpannableStringBuilder sb) {
        if (!openWaitRotate) {
            return;
        }

        // 设置旋转动画的drawable
        sb.append(" ");
        // The span covers the single space just appended: for text of length 3, the append makes
        // it 4 and the span covers [3, 4).
        int drawableStart = sb.length();
        checkRotateImageSpan();
        rotatedImageSpan.hideRotateDrawable();
        sb.setSpan(rotatedImageSpan, drawableStart - 1, drawableStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void checkRotateImageSpan() {
        if (rotatedImageSpan == null) {
            // Created once and reused across appends; if the view has already been collected it is
            // built with null and then has no drawable.
            rotatedImageSpan = new RotatedImageSpan(textViewWeakRef.get());
        }
    }

    // 启动旋转动画
    private void startRotateAnimation(long delay) {
        if (!openWaitRotate) {
            return;
        }

        LuiStreamPrintTextView streamPrintTextView = textViewWeakRef.get();
        if (streamPrintTextView == null) {
            MALogger.d(TAG, "startRotateAnimation streamPrintTextView is null");
            return;
        }

        int currentIndex = streamPrintTextView.getCurrentIndex();
        int textCount = streamPrintTextView.getTextCount();
        MALogger.d(TAG, "startRotateAnimation"
                + " currentIndex:" + currentIndex
                + ", textCount:" + textCount);
        // Starts only when the whole text has been printed, e.g. index 40 of 40; while printing is
        // still under way nothing happens.
        if (currentIndex == textCount) {
            if (rotatedImageSpan != null) {
                rotatedImageSpan.startAnimation();
            }
        }
    }

    public void reset() {
        if (rotatedImageSpan != null) {
            rotatedImageSpan.hideRotateDrawable();
        }

        // Hides first, then stops; a running animator's cancel callback also hides the drawable.
        cancelRotateAnimation();
    }

}
