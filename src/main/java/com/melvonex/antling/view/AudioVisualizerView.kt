/*
 * Draws a row of rounded bars centred vertically whose heights ease toward target amplitudes
 * between 0 and 1. onSizeChanged sets the bar count from the width, and each onDraw moves every
 * amplitude 30% of the way to its target, so redraws drive the easing. While playing, a
 * main-thread Handler loop picks random targets every 100 ms and invalidates the view.
 * updateAmplitudes, setAmplitude and setAllAmplitudes set targets directly. setPlaying(false) or
 * release stops the loop, and onDraw keeps posting delayed redraws until the bars settle.
 */
package com.melvonex.antling.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.melvonex.antling.R
import kotlin.math.abs

/**
 * 音频可视化波形视图
 */
class AudioVisualizerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.c_0068E8)
        style = Paint.Style.FILL
    }

    private var amplitudes = FloatArray(0)
    private var targetAmplitudes = FloatArray(0)
    private var barCount = 0
    private var isPlaying = false

    // 动画平滑参数
    private val smoothingFactor = 0.3f // 平滑因子，越小动画越平滑
    private val animationInterval = 100L
    
    // 波形参数
    private val barWidth = 4f * resources.displayMetrics.density // 每个bar的宽度
    private val barGap = 3f * resources.displayMetrics.density // bar之间的间距
    private val minBarHeight = 4f * resources.displayMetrics.density // 最小高度
    /**
     * This is the height added at amplitude 1, so at any density a bar spans 4 to 34 dp.
     */
    private var maxAmplitude = 30f * resources.displayMetrics.density // 最大振幅

    // 随机动画
    private val animationHandler = Handler(Looper.getMainLooper())
    private val animationRunnable = object : Runnable {
        override fun run() {
            // Checking the flag here ends the loop on the next tick, even if a callback was
            // already posted.
            if (isPlaying) {
                generateRandomAmplitudes()
                animationHandler.postDelayed(this, animationInterval)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val totalBarWidth = barWidth + barGap
        // Example: 350 px wide at density 1 gives 350 / 7 = 50 bars; coerceAtLeast keeps one bar
        // on very narrow views. A resize replaces both arrays and drops the current targets.
        barCount = (w / totalBarWidth).toInt().coerceAtLeast(1)
        amplitudes = FloatArray(barCount) { 0.2f }
        targetAmplitudes = FloatArray(barCount) { 0.2f }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val centerY = height / 2f

        // 平滑过渡动画
        for (i in 0 until barCount) {
            // Easing from 0.2 toward 1.0 gives 0.2 + 0.8 × 0.3 = 0.44 after one frame, then 0.608.
            amplitudes[i] += (targetAmplitudes[i] - amplitudes[i]) * smoothingFactor
            val barHeight = minBarHeight + (amplitudes[i] * maxAmplitude)

            // 从中间向上下两个方向绘制
            val halfHeight = barHeight / 2f

            val left = i * (barWidth + barGap)
            val right = left + barWidth
            val top = centerY - halfHeight
            val bottom = centerY + halfHeight

            // 绘制圆角矩形
            canvas.drawRoundRect(
                left, top, right, bottom,
                barWidth / 2f,
                barWidth / 2f,
                barPaint
            )
        }
        // Without the playback loop nothing else redraws, so the bars keep easing to their targets
        // at the loop's pace until they reach them.
        if (!isPlaying && (0 until barCount).any { abs(targetAmplitudes[it] - amplitudes[it]) > 0.01f }) {
            postInvalidateDelayed(animationInterval)
        }
    }

    /**
     * 设置播放状态
     */
    fun setPlaying(playing: Boolean) {
        isPlaying = playing
        if (playing) {
            // 开始随机动画
            generateRandomAmplitudes()
            // Removing before posting keeps only one pending runnable when setPlaying(true) is
            // called again.
            animationHandler.removeCallbacks(animationRunnable)
            animationHandler.post(animationRunnable)
        } else {
            // 0.2 matches the starting values from onSizeChanged, so the bars ease back to their
            // rest height.
            targetAmplitudes.fill(0.2f) // 设置为默认高度
            animationHandler.removeCallbacks(animationRunnable)
        }
        invalidate()
    }

    /**
     * 更新波形数据
     * @param audioData 音频数据
     */
    fun updateAmplitudes(audioData: ByteArray) {
        if (!isPlaying || barCount == 0) return

        // 计算音频数据的平均振幅
        val samplesPerBar = audioData.size / barCount
        if (samplesPerBar == 0) return

        for (i in 0 until barCount) {
            var sum = 0L
            val startIndex = i * samplesPerBar
            val endIndex = (startIndex + samplesPerBar).coerceAtMost(audioData.size)

            for (j in startIndex until endIndex) {
                // Bytes are signed from -128 to 127, so abs gives 0 to 128, and dividing by 128
                // maps that to 0 to 1.
                sum += abs(audioData[j].toInt())
            }

            // sum / samplesPerBar is Long division, so it truncates first: a sum of 250 over 20
            // samples gives 12, then 0.09375, which is clamped up to 0.1.
            val average = (sum / samplesPerBar).toFloat() / 128f // 归一化到0-1
            // No invalidate here; these targets appear on a later redraw, and the playing loop
            // replaces them with random values on its next tick.
            targetAmplitudes[i] = average.coerceIn(0.1f, 1.0f)
        }
    }

    /**
     * 生成随机振幅
     */
    fun generateRandomAmplitudes() {
        if (!isPlaying) return

        for (i in 0 until barCount) {
            // This gives targets from 0.3 to 1.0.
            val randomHeight = 0.3f + (Math.random() * 0.7f).toFloat()
            targetAmplitudes[i] = randomHeight
        }
        invalidate()
    }

    /**
     * 设置单个bar的高度
     */
    fun setAmplitude(index: Int, amplitude: Float) {
        if (index in 0 until barCount) {
            // Indices outside the current bar range are ignored.
            targetAmplitudes[index] = amplitude.coerceIn(0f, 1f)
            invalidate()
        }
    }

    /**
     * 设置所有bar的高度
     */
    fun setAllAmplitudes(amplitude: Float) {
        // Before the first layout the array is empty, so this only records nothing and redraws.
        targetAmplitudes.fill(amplitude.coerceIn(0f, 1f))
        invalidate()
    }

    /**
     * 释放资源
     */
    fun release() {
        // Targets stay as they are and no redraw is requested.
        animationHandler.removeCallbacks(animationRunnable)
        isPlaying = false
    }
}
