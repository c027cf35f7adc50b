/*
 * Wraps a fixed content string in a span; when the text is tapped, it logs that string and passes
 * it unchanged to the listener given at construction.
 */
package com.alipay.android.phone.myassistant.chat.markdown.image;

import android.text.style.ClickableSpan;
import android.view.View;

import io.noties.markwon.utils.MDLogger;

public class CustomImageClickableSpan extends ClickableSpan {

    /**
     * Callback that receives the span's stored content string on each click.
     */
    public interface ImageClickListener {
        void onClick(String content);
    }

    private final String mContent;
    private final ImageClickListener mClickListener;

    private static final String TAG = CustomImageClickableSpan.class.getSimpleName();

    public CustomImageClickableSpan(String content, ImageClickListener listener) {
        this.mContent = content;
        this.mClickListener = listener;
    }

    @Override
    public void onClick(View widget) {
        MDLogger.d(TAG, "Click content:"+mContent);
        mClickListener.onClick(mContent);
    }
}
