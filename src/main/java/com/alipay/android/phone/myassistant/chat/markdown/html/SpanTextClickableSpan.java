/*
 * A ClickableSpan that carries a value, a key and a type. It only forwards them, and the callback
 * decides what a click does.
 */
package com.alipay.android.phone.myassistant.chat.markdown.html;

import android.text.style.ClickableSpan;
import android.view.View;

import com.alipay.android.phone.myassistant.chat.markdown.LinkClickedInterface;

/**
 * Clickable text inside html markup: a click hands its value, key and type to the
 * LinkClickedInterface.
 */
public class SpanTextClickableSpan extends ClickableSpan {

    /**
     * TEXT is the only constant, and it reaches the callback unchanged.
     */
    public enum ClickableTextType {
        TEXT
    }

    private final String value;
    private final String key;
    private final ClickableTextType type;
    private final LinkClickedInterface callback;

    public SpanTextClickableSpan(String value, String key, ClickableTextType type, LinkClickedInterface callback) {
        this.value = value;
        this.key = key;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onClick(View widget) {
        // With a null callback the click is ignored, while the ClickableSpan base still draws the
        // text as a link.
        if (callback != null) {
            callback.onTextClickableSpanClicked(widget, value, key, type);
        }
    }
}
