/*
 * Shrinks the height of each line it covers by the given amount, split evenly between the top and
 * the bottom.
 */
package com.alipay.android.phone.myassistant.chat.markdown.image;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public class ImageLineSpacingSpan implements LineHeightSpan {

    private final int reducedLineHeight;

    public ImageLineSpacingSpan(int lineHeight) {
        this.reducedLineHeight = lineHeight;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        // Ascent is negative, so adding to it lowers the top. Integer halving means 5 moves each
        // side by 2, trimming 4 in total.
        fm.ascent += reducedLineHeight / 2;
        fm.descent -= reducedLineHeight / 2;
    }
}
