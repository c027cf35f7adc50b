/*
 * Draws a blue filled circle with a white "1" centred in it onto a new square bitmap and wraps it
 * as a drawable.
 */
package io.noties.markwon.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class CircleDrawable {

    public static Drawable createCircleDrawable(Context context, int width) {
        // width is both sides of the bitmap, and Bitmap.createBitmap throws for a width of zero or
        // less.
        Bitmap circularBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        //绘制圆形
        Canvas circleCanvas = new Canvas(circularBitmap);
        final Paint circlePaint = new Paint();
        //抗锯齿
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.BLUE);
        float radius = width / 2.0f;
        circleCanvas.drawCircle(radius, radius, radius, circlePaint);

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);  //设置文字颜色
        // The text height follows the circle, half the width.
        textPaint.setTextSize(radius);
        textPaint.setTextAlign(Paint.Align.CENTER);  //设置字体居中
        //计算文字垂直居中的基线位置
        float centerY = radius - (textPaint.descent() + textPaint.ascent()) / 2;
        circleCanvas.drawText("1", radius, centerY, textPaint); //此处"1"是要写的数字
        return new BitmapDrawable(context.getResources(), circularBitmap);
    }
}
