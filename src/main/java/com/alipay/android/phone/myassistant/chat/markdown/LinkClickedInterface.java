/*
 * Callback contract a markdown view uses to report clicks on links, footnote markers, icon links
 * and clickable text spans. It also defines key names and source-type values that callers can use
 * to describe a click, and an spmBehavior hook for event tracking.
 */
package com.alipay.android.phone.myassistant.chat.markdown;

import android.view.View;

import com.alipay.android.phone.myassistant.chat.markdown.html.SpanTextClickableSpan;

import java.util.Map;

public interface LinkClickedInterface {

    String PARAM_KEY_LINK = "link";

    String PARAM_KEY_REFERENCE_PARAMS = "linkparam";

    String PARAM_KEY_SOURCE = "source";

    String PARAM_KEY_TAG = "tag";

    // 点击markdown链接
    String SOURCE_TYPE_LINK = "link";

    // 点击知识引用的 角标链接
    String SOURCE_TYPE_FOOTNODE = "footnode";

    /**
     * Unlike the other source values, this one is mixed-case, so string comparisons against it
     * must match case exactly.
     */
    String SOURCE_TYPE_FOOTNOTE_COMPOSE = "footNoteCompose";

    // 点击知识引用，图片链接
    String SOURCE_TYPE_ICON_LINK = "iconlink";

    void onLinkClicked(View widget, String value);

    void onLinkClicked(Map<String, Object> contextMap);

    /**
     * 返回link协议
     */
    String getLinkAction();

    /**
     * Passes the span's value and key along with its ClickableTextType, so one handler can branch
     * on the kind of span.
     */
    void onTextClickableSpanClicked(View widget, String value, String key, SpanTextClickableSpan.ClickableTextType clickableType);

    void spmBehavior(String eventId, String bizType);

}
