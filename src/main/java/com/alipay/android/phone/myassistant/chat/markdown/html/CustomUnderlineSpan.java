/*
 * Replaces a text run with the same text drawn over a line of its own color and stroke thickness.
 * getSize reports the text width, and draw paints the line and then the text.
 */
package com.alipay.android.phone.myassistant.chat.markdown.html;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

public class CustomUnderlineSpan extends ReplacementSpan {

    public static final String TAG = "CustomUnderlineSpan";
    private final int color;
    private final float thickness;

    public CustomUnderlineSpan(int color, float thickness) {
        this.color = color;
        this.thickness = thickness;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fm) {
        // The font metrics are left untouched, so the line height stays that of the paint.
        return (int) paint.measureText(text, start, end);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top,
            int y, int bottom, @NonNull Paint paint) {
        final int originalColor = paint.getColor();
        paint.setColor(color);
        paint.setStrokeWidth(thickness);
        // The line runs along the baseline y, across the measured text width. It is drawn first so
        // the text paints over it.
        canvas.drawLine(x, y, x + paint.measureText(text, start, end), y, paint);
        // The color is restored before drawing the text, so the text keeps its original color and
        // only the line uses the span's color.
        paint.setColor(originalColor);
        canvas.drawText(text, start, end, x, y, paint);
    }
}
