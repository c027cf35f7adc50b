/*
 * A clickable URL span that paints links blue, applies the Markwon link style, and routes clicks
 * either to the host callback as an event map or to SchemeHandler. A config flag,
 * ck_md_fix_link_click, read once per process, chooses between two click paths; only the value "N"
 * selects the older one. As a line background span it records the vertical extent of all lines it
 * covers, read through getTop and getBottom.
 */
package com.alipay.android.phone.myassistant.chat.markdown.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.LineBackgroundSpan;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.alipay.android.phone.myassistant.chat.markdown.LinkClickedInterface;
import com.alipay.android.phone.myassistant.util.MDConfigService;
import com.alipay.android.phone.myassistant.util.SchemeHandler;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.core.spans.IClickableSpan;

import java.util.HashMap;
import java.util.Map;

public class LinkClickSpan extends URLSpan implements LineBackgroundSpan, IClickableSpan {
    private String link;
    private LinkClickedInterface linkClickCallback;
    private MarkwonTheme theme;
    /**
     * Set before the theme's link style, which runs afterwards and can change the colour.
     */
    private static final int DS_COLOR = 0xff1677ff;
    /**
     * -1 marks that no line has been drawn yet; mBottom starts at 0.
     */
    private int mTop = -1;
    private int mBottom;

    public LinkClickSpan(String url, MarkwonTheme theme, LinkClickedInterface linkClickCallback) {
        super(url);
        this.theme = theme;
        this.link = url;
        this.linkClickCallback = linkClickCallback;
    }

    // action包括 open(web 打开）和 event （ 事件回传给widget）, 默认为open
    @Override
    public void onClick(View widget) {
        // Older path: the default URLSpan handling runs first on every click, then either the
        // event is sent or SchemeHandler also opens the link.
        if (!enableFixClick()) {
            super.onClick(widget);
            if (TextUtils.equals("event", linkClickCallback.getLinkAction())) {
                // Event payload with two entries: the link and a fixed source of "link".
                Map<String, Object> eventData = new HashMap<>(2);
                eventData.put("link", link);
                eventData.put("source", "link");
                linkClickCallback.onLinkClicked(eventData);
                linkClickCallback.spmBehavior(getType(), getUrl());
            } else {
                SchemeHandler.openUrl(link);
                if (linkClickCallback != null) {
                    linkClickCallback.onLinkClicked(widget, link);
                    linkClickCallback.spmBehavior(getType(), getUrl());
                }
            }
        } else {
            // Newer path: for the event action the host is told and the method returns without
            // opening anything.
            if (TextUtils.equals("event", linkClickCallback.getLinkAction())) {
                Map<String, Object> eventData = new HashMap<>(2);
                eventData.put("link", link);
                eventData.put("source", "link");
                linkClickCallback.onLinkClicked(eventData);
                linkClickCallback.spmBehavior(getType(), getUrl());
                return;
            } else if (linkClickCallback != null) {
                linkClickCallback.onLinkClicked(widget, link);
                linkClickCallback.spmBehavior(getType(), getUrl());
            }
            // SchemeHandler is tried first; the default URLSpan handling runs only when it reports
            // failure.
            boolean openSucceed = SchemeHandler.openUrl(link);
            if (!openSucceed) {
                super.onClick(widget);
            }
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(DS_COLOR);
        theme.applyLinkStyle(ds);
    }

    public String getUrl() {
        return link;
    }

    public String getType() {
        return "link";
    }

    public int getTop() {
        return mTop;
    }

    public int getBottom() {
        return mBottom;
    }

    static private Boolean sEnableFixClick;
    /**
     * Cached after the first call; a missing config yields "", so for example "" or "Y" enables
     * the newer path and only "N" disables it.
     */
    private static boolean enableFixClick() {
        if (sEnableFixClick == null) {
            sEnableFixClick = !"N".equals(MDConfigService.instance().getConfig("ck_md_fix_link_click", "", null));
        }
        return sEnableFixClick;
    }

    @Override
    public void drawBackground(@NonNull Canvas c, @NonNull Paint p, int left, int right, int top, int baseline, int bottom, @NonNull CharSequence text, int start, int end, int lineNumber) {
        // The first drawn line fixes the top while the bottom grows to the largest value seen;
        // lines at 0–40 and 40–80 give top 0 and bottom 80. Neither value is reset afterwards.
        if (mTop == -1) {
            mTop = top;
        }
        if (bottom > mBottom) {
            mBottom = bottom;
        }
    }
}
