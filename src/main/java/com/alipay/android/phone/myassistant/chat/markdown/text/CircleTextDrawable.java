/*
 * Paints a short label centred in a filled circle on a square ARGB_8888 bitmap and returns it as a
 * BitmapDrawable; FootNodePlugin uses it for round footnote badges. The three-argument overload
 * passes no style, so the fixed default colours, 11dp text and normal weight apply.
 */
package com.alipay.android.phone.myassistant.chat.markdown.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.core.styles.FootnoteStyle;
import io.noties.markwon.utils.Utils;

public class CircleTextDrawable {

    public static Drawable createDrawable(Context context, String text, int size) {
        return createDrawable(context, text, size, null, null);
    }

    /**
     * Both colours are taken from footnoteStyle if it is given, else from the fixed defaults (the
     * Markwon theme has no footnote colours). A positive footnoteStyle size replaces the size
     * argument.
     */
    public static Drawable createDrawable(Context context, String text, int size, MarkwonTheme theme, FootnoteStyle footnoteStyle) {
        if (footnoteStyle != null && footnoteStyle.size() > 0) {
            size = footnoteStyle.size();
        }
        // The bitmap is size by size pixels, and the circle drawn on it touches all four edges.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        if (footnoteStyle != null) {
            paint.setColor(footnoteStyle.backgroundColor());
        } else {
            paint.setColor(0x1E1677FF);
        }
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);

        if (footnoteStyle != null) {
            paint.setColor(footnoteStyle.textColor());
        } else {
            paint.setColor(0xFF0E489A);
        }
        if (footnoteStyle != null && footnoteStyle.fontSize() > 0) {
            paint.setTextSize(footnoteStyle.fontSize());
        } else {
            paint.setTextSize(Utils.dpToPx(context, 11));
        }
        // Bold is only faked, and only when a footnote style asks for it.
        if (footnoteStyle != null && footnoteStyle.isBold()) {
            paint.setFakeBoldText(true);
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textWidth = paint.measureText(text);
        float textHeight = fontMetrics.descent - fontMetrics.ascent;
        float x = (size - textWidth) / 2 - 1; // -1 少 1个像素的偏移，控制居中
        // This baseline centres the ascent-to-descent box vertically, and ascent is negative. With
        // size 48, ascent -30 and descent 8, the text height is 38 and y = (48 - 38) / 2 + 30 =
        // 35.
        float y = (size - textHeight) / 2 - fontMetrics.ascent;
        canvas.drawText(text, x, y, paint);

        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
