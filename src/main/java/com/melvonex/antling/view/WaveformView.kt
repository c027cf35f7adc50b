package com.melvonex.antling.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.math.abs
import kotlin.math.sin

/**
 * Bars moving like a sound wave while recording.
 */
class WaveformView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF1677FF.toInt() }
    private var phase = 0f
    private var animator: ValueAnimator? = null

    fun startAnimation() {
        if (animator?.isRunning == true) return
        animator = ValueAnimator.ofFloat(0f, (2 * Math.PI).toFloat()).apply {
            duration = 1200
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                phase = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun stopAnimation() {
        animator?.cancel()
        animator = null
        phase = 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bars = 24
        val barWidth = width / (bars * 2f)
        val centerY = height / 2f
        for (i in 0 until bars) {
            val level = if (animator == null) 0.1f else 0.15f + 0.85f * abs(sin(phase + i * 0.5f))
            val half = centerY * level
            val x = barWidth * (2 * i + 0.5f)
            canvas.drawRect(x, centerY - half, x + barWidth, centerY + half, paint)
        }
    }
}
