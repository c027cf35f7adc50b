/*
 * Image span that computes its own vertical offset for each alignment mode. The one-argument
 * constructor uses ALIGN_TOP, which falls through to drawing from the line top.
 */
package com.alipay.android.phone.myassistant.chat.markdown.image;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class SuperscriptImageSpan extends ImageSpan {
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_TOP = 16;

    public SuperscriptImageSpan(Drawable drawable) {
        super(drawable, ALIGN_TOP);
    }

    public SuperscriptImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // Save and restore keep the translation from affecting later drawing on the canvas.
        canvas.save();
        // 计算绘制的y坐标
        float transY;
        // 根据对齐方式调整y坐标
        if (mVerticalAlignment == ALIGN_BASELINE) {
            // Places the drawable's bottom edge one font descent above the line bottom.
            transY = (float) (bottom - drawable.getBounds().bottom) - paint.getFontMetricsInt().descent;
        } else if (mVerticalAlignment == ALIGN_CENTER) {
            // 以文字高度为基准，图片相对文字居中
            float offset = (drawable.getBounds().height() - paint.getTextSize()) / 2.0f;
            // Takes 0.8888889 of the text size as the text height above baseline y. Text size 36
            // and a 54-pixel drawable give offset 9 and transY = y - 32 - 9.
            transY = y - paint.getTextSize() * 0.8888889f - offset;
        } else if (mVerticalAlignment == ALIGN_BOTTOM) {
            transY = bottom - drawable.getBounds().bottom;
        } else {
            // Any other alignment, including ALIGN_TOP, draws from the line top.
            transY = top;
        }
        // 应用变换
        canvas.translate(x, transY);
        // 绘制图片
        drawable.draw(canvas);
        canvas.restore();
    }
}
