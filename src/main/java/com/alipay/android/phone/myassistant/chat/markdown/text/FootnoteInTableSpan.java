package com.alipay.android.phone.myassistant.chat.markdown.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Draws "[text]" in place of the marker's source characters. fm is left untouched, so the line
 * keeps the height of the surrounding text.
 */
public class FootnoteInTableSpan extends ReplacementSpan {

    private String footnote; // Holds the footnote text

    public FootnoteInTableSpan(String footnoteText) {
        this.footnote = "[" + footnoteText + "]"; // Store the footnote as text
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Return the width of the footnote text
        float textWidth = paint.measureText(footnote);
        // Rounds half up, so 12.4 becomes 12 and 12.5 becomes 13.
        return (int) (textWidth + 0.5f); // Round to int for size
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        // Draw the footnote text at the specified coordinates
        canvas.drawText(footnote, x, y, paint);
    }
}
