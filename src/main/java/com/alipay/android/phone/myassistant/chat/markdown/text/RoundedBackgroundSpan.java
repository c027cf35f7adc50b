/*
 * Inline-code span that draws its text in the Markwon theme's code style over a rounded background
 * in the theme's code background colour, with padding added on the left and right. getSize and
 * draw both measure through measureTextWidth, so the space reserved matches the width drawn.
 */
package com.alipay.android.phone.myassistant.chat.markdown.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

import io.noties.markwon.core.MarkwonTheme;

public class RoundedBackgroundSpan extends ReplacementSpan {
    private final float cornerRadius;
    private final int padding;
    private final MarkwonTheme theme;

    public RoundedBackgroundSpan(MarkwonTheme theme, float cornerRadius, int padding) {
        this.theme = theme;
        this.cornerRadius = cornerRadius;
        this.padding = padding;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left untouched, so the span widens the line but does not change its height.
        return (int) (measureTextWidth(paint, text, start, end) + (padding * 2));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // 保存原始状态
        int originalColor = paint.getColor();
        float originalTextSize = paint.getTextSize();
        Typeface originalTypeface = paint.getTypeface();

        // 使用 markwon 主题的代码背景色
        paint.setColor(theme.getCodeBackgroundColor(paint));
        paint.setAntiAlias(true);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The vertical extent comes from the incoming paint's metrics before the code style is
        // applied, and reaches padding beyond the ascent and descent around the baseline y.
        float backgroundTop = y + fontMetrics.ascent - padding;
        float backgroundBottom = y + fontMetrics.descent + padding;

        RectF backgroundRect = new RectF(x, backgroundTop, x + measureTextWidth(paint, text, start, end) + (padding * 2), backgroundBottom);

        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, paint);

        // 使用 markwon 主题的代码文本样式 (colour, monospace, code text size)
        theme.applyCodeTextStyle(paint);
        // The text is drawn after the background so that it sits on top, shifted right by padding.
        canvas.drawText(text, start, end, x + padding, y, paint);

        // 恢复原始状态
        paint.setColor(originalColor);
        // The paint is shared with the rest of the line, so the colour, size and typeface that
        // applyCodeTextStyle changes are restored; anti-aliasing stays switched on.
        paint.setTextSize(originalTextSize);
        paint.setTypeface(originalTypeface);
    }

    private float measureTextWidth(Paint paint, CharSequence text, int start, int end) {
        // 使用 Android 的 Paint 类测量文本宽度
        Paint codePaint = new Paint(paint);
        theme.applyCodeTextStyle(codePaint);
        return codePaint.measureText(text, start, end);
    }
}
