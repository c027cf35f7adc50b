/*
 * An inline image span that draws a loading drawable and rotates it in place while an
 * ObjectAnimator runs. The animator sweeps from 1 to 360 each second, repeating without end. Its
 * update listener stores the angle in rotation and invalidates the owning TextView, and draw
 * applies that angle around the drawable's center. Show and hide only set the drawable's alpha, so
 * the span keeps its width while hidden. Cancelling hides it and resets the redraw throttle.
 */
package com.mpaas.ai.expression.md;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.mpaas.ai.api.ResourceIds;
import com.mpaas.ai.kernel.common.MALogger;

import java.lang.ref.WeakReference;

public class RotatedImageSpan extends DynamicDrawableSpan {

    /**
     * Passed to the superclass as the vertical alignment and matched in draw to center the
     * drawable on the line.
     */
    public static final int ALIGN_CENTER = 2;
    private static final String TAG = "MA_RotatedAnimationPlayer";
    private WeakReference<TextView> textViewWeakRef;
    private Drawable drawable;
    private float rotation;

    private ObjectAnimator rotateAnimator;


    /**
     * Last angle that caused a redraw; updates within 15 degrees of it are skipped.
     */
    private float prevAnimatorValue = 0;

    public RotatedImageSpan(TextView textView) {
        // 默认居中对齐
        super(ALIGN_CENTER);

        // Without a view there is no drawable and no animator, so start, show and hide then do
        // nothing.
        if(textView == null) {
            MALogger.d(TAG, "RotatedImageSpan bindTextView is null");
            return;
        }

        textViewWeakRef = new WeakReference<>(textView);
        // 旋转动画drawable
        drawable = textView.getResources().getDrawable(ResourceIds.drawable.ma_wait_loading);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        // 初始化旋转动画
        initRotateAnimator();
    }

    private void initRotateAnimator() {
        // The angle that is drawn comes from the update listener below, which copies each animated
        // value into rotation.
        rotateAnimator = ObjectAnimator.ofFloat(drawable, "rotation", 1f, 360f);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                hideRotateDrawable();
                // Reset so the first update after a restart is not compared with an old angle.
                prevAnimatorValue = 0;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();
                // Throttles redraws: a linear 1000 ms sweep of 359 degrees moves 15 degrees in
                // about 42 ms, so the view is invalidated about 24 times per turn instead of every
                // frame. On repeat the value drops from near 360 to about 1, a jump over 15, so it
                // still redraws.
                if (Math.abs(value - prevAnimatorValue) < 15) {
                    return;
                }
                prevAnimatorValue = value;
                rotation = value;
                if (textViewWeakRef.get() != null) {
                    textViewWeakRef.get().invalidate(); // 强制刷新以应用新的旋转角度
                }
            }
        });
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // 计算绘制位置
        int transY = top;
        // mVerticalAlignment comes from the superclass constructor. For ALIGN_CENTER, with top 0,
        // a font height (fm.bottom - fm.top) of 40 and a drawable height of 24, transY is 0 + 20 -
        // 12 = 8.
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY = bottom - b.getBounds().bottom - paint.getFontMetricsInt().descent;
        } else if (mVerticalAlignment == ALIGN_CENTER) {
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            transY = top + (fm.bottom - fm.top) / 2 - b.getBounds().height() / 2;
        } else if (mVerticalAlignment == ALIGN_BOTTOM) {
            transY = bottom - b.getBounds().bottom;
        }

        // 计算drawable的中心点
        int width = b.getBounds().right - b.getBounds().left;
        int height = b.getBounds().bottom - b.getBounds().top;
        int centerX = width / 2;
        int centerY = height / 2;

        // 设置旋转中心点并绘制
        canvas.translate(x, transY);
        // After translating to (x, transY), the rotation pivot is in the drawable's own
        // coordinates, so it spins about its center; this relies on bounds starting at 0,0 as set
        // in the constructor.
        canvas.rotate(rotation, centerX, centerY);
        b.draw(canvas);
        // Restore undoes the translate and rotate so later text is drawn unrotated.
        canvas.restore();

    }

    public void startAnimation() {
        MALogger.d(TAG, "startAnimation bindTextView="+textViewWeakRef.get());
        if (rotateAnimator != null) {
            showRotateDrawable();
            rotateAnimator.start();
        }
    }

    public void showRotateDrawable() {
        if (drawable != null) {
            drawable.setAlpha(255);
        }
    }

    public void hideRotateDrawable() {
        if (drawable != null) {
            drawable.setAlpha(0);
        }
    }

    public void stopAnimation() {
        prevAnimatorValue = 0;
        // Cancels only a started animator; cancel fires onAnimationCancel, which hides the
        // drawable.
        if (rotateAnimator != null && (rotateAnimator.isRunning() || rotateAnimator.isStarted())) {
            rotateAnimator.cancel();
        }
    }

}
