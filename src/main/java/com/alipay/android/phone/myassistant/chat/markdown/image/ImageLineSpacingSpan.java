package com.alipay.android.phone.myassistant.chat.markdown.image;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public class ImageLineSpacingSpan implements LineHeightSpan {

    private final int reducedLineHeight;

    public ImageLineSpacingSpan(int lineHeight) {
        this.reducedLineHeight = lineHeight;
    }

    /**
     * Shrinks the line by reducedLineHeight, half from each side. An odd value loses one pixel to
     * integer division.
     */
    @Override
    public void chooseHeight(CharSequence charSequence, int i, int i1, int i2, int i3, Paint.FontMetricsInt fontMetricsInt) {
        fontMetricsInt.ascent += reducedLineHeight / 2;
        fontMetricsInt.descent -= reducedLineHeight / 2;
    }
}
