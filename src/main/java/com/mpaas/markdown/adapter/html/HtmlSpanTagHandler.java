/*
 * Turns the style attribute of a span tag into Android text spans for Markwon: the inline CSS is
 * split into properties, each recognised property adds at most one span, and font sizes are
 * converted to pixels by fontSize using the handler's Context.
 */
package com.mpaas.markdown.adapter.html;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.html.CssInlineStyleParser;
import io.noties.markwon.html.CssProperty;
import io.noties.markwon.html.HtmlTag;
import io.noties.markwon.html.tag.SimpleTagHandler;
import io.noties.markwon.utils.ParseUtil;
import io.noties.markwon.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Styles inline html {@code <span style="...">}: color, background-color, font-size (px, dp or
 * rpx) and font-weight bold. Other properties and unreadable values are skipped.
 */
public class HtmlSpanTagHandler extends SimpleTagHandler {

    private final Context context;
    /**
     * One parser per handler, reused for every tag it styles.
     */
    private final CssInlineStyleParser styleParser = CssInlineStyleParser.create();

    public HtmlSpanTagHandler(Context context) {
        this.context = context;
    }

    @Override
    public Object getSpans(MarkwonConfiguration configuration, RenderProps renderProps, HtmlTag tag) {
        // Returns null here, just as for a style with no usable property, so the tag adds no
        // styling.
        String style = tag.attributes().get("style");
        if (style == null) {
            return null;
        }
        List<Object> spans = new ArrayList<>(2);
        // Properties are handled in the order written, and a property repeated in the style adds
        // one span per occurrence.
        for (CssProperty property : styleParser.parse(style)) {
            String value = property.value();
            switch (property.key()) {
                case "color":
                    int color = ParseUtil.parseColor(value, 0);
                    // A parsed color of 0, which is also the fallback handed to parseColor, adds
                    // no span, so a fully transparent black is dropped along with unreadable
                    // colors.
                    if (color != 0) {
                        spans.add(new ForegroundColorSpan(color));
                    }
                    break;
                case "background-color":
                    int background = ParseUtil.parseColor(value, 0);
                    if (background != 0) {
                        spans.add(new BackgroundColorSpan(background));
                    }
                    break;
                case "font-size":
                    int size = fontSize(value);
                    // Sizes that come out as 0 or less are not applied.
                    if (size > 0) {
                        spans.add(new AbsoluteSizeSpan(size));
                    }
                    break;
                case "font-weight":
                    // Only the exact strings "bold" and "700" count; "bolder", "800" or "BOLD" add
                    // nothing.
                    if ("bold".equals(value) || "700".equals(value)) {
                        spans.add(new StyleSpan(Typeface.BOLD));
                    }
                    break;
                default:
                    break;
            }
        }
        // An empty list becomes null, so a style holding only unsupported or unreadable properties
        // leaves the text as it is.
        return spans.isEmpty() ? null : spans.toArray();
    }

    private int fontSize(String value) {
        // The rpx test has to come before the last branch, because "24rpx" also ends with "px" and
        // would otherwise be read as a px value.
        if (value.endsWith("rpx")) {
            int rpx = ParseUtil.parseInt(value.substring(0, value.length() - 3), 0);
            return Math.round(Utils.rpxToPx(rpx, context));
        }
        if (value.endsWith("dp")) {
            return Utils.dpToPx(context, ParseUtil.parseInt(value.substring(0, value.length() - 2), 0));
        }
        // A bare number gets "px" appended, e.g. "14" becomes "14px"; a value already ending in px
        // is passed through as it is.
        return ParseUtil.parseDp(value.endsWith("px") ? value : value + "px", 0);
    }

    @Override
    public Collection<String> supportedTags() {
        return Collections.singleton("span");
    }
}
