/*
 * A Markwon text setter that decides, per view, whether rendered markdown appears at once or is
 * printed through the view's stream-print animation. It casts every view to LuiStreamPrintTextView
 * in setText, outside the try below, so any other view type throws there.
 */
package com.mpaas.ai.expression.md;

import android.text.Spanned;
import android.widget.TextView;

import com.mpaas.ai.api.ResourceIds;
import com.mpaas.ai.kernel.common.MALogger;

import io.noties.markwon.Markwon;

public class StreamingTextSetter implements Markwon.TextSetter {

    private static final String TAG = "MA_StreamingTextSetter";

    @Override
    public void setText(TextView textView, Spanned markdown, TextView.BufferType bufferType, Runnable afterSetText) {
        animateText(markdown, (LuiStreamPrintTextView) textView, bufferType, afterSetText);
    }

    private void animateText(Spanned spanned, LuiStreamPrintTextView luiStreamPrintTextView, TextView.BufferType bufferType, Runnable afterSetText) {
        try {
            // Animation runs only when this tag is Boolean false. Boolean true, a missing tag or
            // any non-Boolean value sets the text directly.
            Object animationTag = luiStreamPrintTextView.getTag(ResourceIds.id.markdown_need_animation);
            if(luiStreamPrintTextView.forceUseOriginalTextAnimation()) {
                MALogger.d(TAG, "useOriginalTextAnimation");
                luiStreamPrintTextView.setText(spanned, bufferType);
                // afterSetText runs on every direct path so the plugins' after-set steps still
                // happen.
                afterSetText.run();
                return;
            }

            if(animationTag instanceof Boolean) {
                if((Boolean)animationTag) {
                    luiStreamPrintTextView.setText(spanned, bufferType);
                    afterSetText.run();
                    return;
                }
            } else {
                // 没有动画标记，直接设置文本
                luiStreamPrintTextView.setText(spanned, bufferType);
                afterSetText.run();
                return;
            }

            // Here the view takes the afterSetText callback and is responsible for running it.
            luiStreamPrintTextView.startStreamPrintAnimation(spanned, bufferType, afterSetText);
        } catch (Throwable e) {
            MALogger.e(TAG, "animateText e:" + e);

            // The fallback shows the text without animation so it is not lost; it is skipped when
            // afterSetText is null.
            if (luiStreamPrintTextView != null && afterSetText != null) {
                luiStreamPrintTextView.setText(spanned, bufferType);
                afterSetText.run();
            }
        }
    }

}
