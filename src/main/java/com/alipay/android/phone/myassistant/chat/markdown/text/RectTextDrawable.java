/*
 * Draws a label centred on a rounded-rectangle bitmap, using the colours and corner radius from a
 * StyleUtils.TextDrawableStyle, and returns it as a BitmapDrawable. createDrawable builds a
 * default style set to the RECT shape and delegates to createDrawableByStyle.
 */
package com.alipay.android.phone.myassistant.chat.markdown.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import io.noties.markwon.utils.StyleUtils;
import io.noties.markwon.utils.Utils;

public class RectTextDrawable {

    public static Drawable createDrawable(Context context, String text, int singleLineHeight) {
        StyleUtils.TextDrawableStyle textDrawableStyle = new StyleUtils.TextDrawableStyle(context);
        textDrawableStyle.setShape(StyleUtils.TextDrawableShape.RECT);
        return createDrawableByStyle(context, text, singleLineHeight, textDrawableStyle);
    }

    public static Drawable createDrawableByStyle(Context context, String text, int singleLineHeight, StyleUtils.TextDrawableStyle textDrawableStyle) {
        // Both colours are strings that are later passed to Color.parseColor, so the style must
        // hold a form that it accepts, such as "#RRGGBB".
        String backgroundColor = textDrawableStyle.getBackgroundColor();
        String fontColor = textDrawableStyle.getFontColor();
        int cornerRadius = textDrawableStyle.getCornerRadius();

        // 创建 Paint 对象
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Text size is fixed at 9dp whatever the style says, and the width below is measured at
        // that size.
        paint.setTextSize(Utils.dpToPx(context, 9));
        // 计算文本边界
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textWidth = paint.measureText(text);
        float textHeight = fm.descent - fm.ascent;

        // Two thirds of the line height is added as padding, one third per side once the text is
        // centred. For example, height 48 and text width 20 give width 52 and textX 16.
        int rectWidth = (int) ((float) singleLineHeight / 3 * 2 + textWidth);
        int rectHeight = singleLineHeight;

        // 创建 Bitmap
        Bitmap bitmap = Bitmap.createBitmap(rectWidth, rectHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // 绘制圆角矩形背景
        // 设置背景颜色
        paint.setColor(Color.parseColor(backgroundColor));
        // 绘制圆角矩形
        float top = 0;
        float left = 0;
        float right = rectWidth;
        float bottom = rectHeight;
        canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, paint);

        // 计算文本位置，使其居中
        float y = (rectHeight - textHeight) / 2 - fm.ascent;

        // 绘制文本
        // 设置文本颜色
        paint.setColor(Color.parseColor(fontColor));
        // The text is centred horizontally here. The baseline just above is found as in
        // CircleTextDrawable: half the spare height minus the negative ascent.
        float textX = (rectWidth - textWidth) / 2;
        canvas.drawText(text, textX, y, paint);

        // 转换为 Drawable
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
