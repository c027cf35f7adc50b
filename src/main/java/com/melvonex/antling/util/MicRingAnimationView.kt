/*
 * Draws three stroked circles around the view's centre that each fade in over 100 ms and then grow
 * from a 28dp to a 50dp radius while fading out, repeating until stopped. startAnimation shows the
 * view and posts one runnable per ring at staggered delays; each runnable runs a fade-in animator
 * whose end starts an expand animator, whose own end reschedules the ring. The isAnimating flag is
 * checked at every step, and the pendingRings and activeAnimators lists let stopAnimation remove
 * posted runnables, cancel running animators, reset the rings and hide the view.
 */
package com.melvonex.antling.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import com.melvonex.antling.R

class MicRingAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var ringColor = ContextCompat.getColor(context, R.color.colorPrimary)
    /**
     * dp2px truncates, so at density 2.625 a 2dp stroke comes to 5.25 and is drawn 5 px wide.
     */
    private val strokeWidth = dp2px(2f).toFloat()
    
    // 三个波纹的缩放值
    private val ringScales = floatArrayOf(1f, 1f, 1f)
    // 波纹透明度
    private val ringAlphas = intArrayOf(0, 0, 0)
    
    private var isAnimating = false
    /**
     * Holds animators between their start and end callbacks so stopAnimation can cancel whichever
     * are running.
     */
    private val activeAnimators = mutableListOf<ValueAnimator>()
    /**
     * Runnables posted but not yet run, kept so stopAnimation can remove them from the view's
     * queue.
     */
    private val pendingRings = mutableListOf<Runnable>()
    
    // 一个波纹循环的总时长（毫秒）
    private val totalDuration = 1800L
    // 淡入时长
    private val fadeInDuration = 100L
    // 总时长的90%用于扩散
    private val expandDuration = (totalDuration * 0.9f).toLong()
    
    // 按钮大小（56dp）
    private val buttonSize = dp2px(56f).toFloat()
    /**
     * With a 28dp base and a 50dp maximum radius, maxScale is about 1.79; at density 2 a ring
     * grows from 56 px to 100 px.
     */
    private val baseRadius = buttonSize / 2f
    
    // 最大扩散半径
    private val maxRadius = dp2px(50f).toFloat()
    // 最大缩放倍数
    private val maxScale = maxRadius / baseRadius
    
    init {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.color = ringColor
        // Hidden until startAnimation, and hidden again by stopAnimation.
        visibility = GONE
    }
    
    fun startAnimation() {
        if (isAnimating) return
        isAnimating = true
        visibility = VISIBLE
        
        // 重置所有波纹的状态
        for (i in ringScales.indices) {
            ringScales[i] = 1f
            ringAlphas[i] = 0
        }
        
        // 启动三个波纹，每个波纹在等分的时间后启动
        val delayBetweenRings = totalDuration / 3
        
        // delayBetweenRings is 600 ms, so rings 0, 1 and 2 first start at 0, 600 and 1200 ms;
        // after that each ring restarts on its own with no extra delay.
        for (i in 0 until 3) {
            animateRing(i, i * delayBetweenRings)
        }
    }
    
    // 为单个波纹启动动画，实现循环
    private fun animateRing(ringIndex: Int, delay: Long) {
        if (!isAnimating) return
        
        // 重置该波纹的状态
        ringScales[ringIndex] = 1f
        ringAlphas[ringIndex] = 0
        
        // An object rather than a lambda, so that this refers to the runnable itself and can be
        // removed from pendingRings when it runs.
        val ringRunnable = object : Runnable {
            override fun run() {
            pendingRings.remove(this)
            if (!isAnimating) return
            
            // 快速出现，然后扩散并渐渐消失
            val fadeInAnimator = ValueAnimator.ofInt(0, 255).apply {
                duration = fadeInDuration
                interpolator = DecelerateInterpolator()
                addUpdateListener { animation ->
                    if (!isAnimating) return@addUpdateListener
                    ringAlphas[ringIndex] = animation.animatedValue as Int
                    invalidate()
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        activeAnimators.add(this@apply)
                    }
                    
                    override fun onAnimationEnd(animation: Animator) {
                        activeAnimators.remove(this@apply)
                        // Cancelling an animator still calls onAnimationEnd, so this check stops a
                        // cancelled fade-in from starting the expansion.
                        if (!isAnimating) return
                        
                        // One cycle is a 100 ms fade-in followed by a 1620 ms expansion.
                        val scaleAnimator = ValueAnimator.ofFloat(1f, maxScale).apply {
                            duration = expandDuration // 总时长的90%用于扩散
                            interpolator = DecelerateInterpolator()
                            addUpdateListener { animation ->
                                if (!isAnimating) return@addUpdateListener
                                ringScales[ringIndex] = animation.animatedValue as Float
                                // 随扩散程度渐渐消失
                                val scaleProgress = (ringScales[ringIndex] - 1f) / (maxScale - 1f)
                                // Alpha falls linearly with scale: halfway, at a scale of about
                                // 1.39, progress is 0.5 and alpha is 127.
                                ringAlphas[ringIndex] = (255 * (1 - scaleProgress)).toInt()
                                invalidate()
                            }
                            addListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationStart(animation: Animator) {
                                    activeAnimators.add(this@apply)
                                }
                                
                                override fun onAnimationEnd(animation: Animator) {
                                    activeAnimators.remove(this@apply)
                                    if (!isAnimating) return
                                    
                                    // Restarting resets the ring to scale 1 and alpha 0 before the
                                    // next fade-in.
                                    animateRing(ringIndex, 0)
                                }
                            })
                        }
                        scaleAnimator.start()
                    }
                })
            }
            
            fadeInAnimator.start()
            }
        }
        pendingRings.add(ringRunnable)
        postDelayed(ringRunnable, delay)
    }
    
    fun stopAnimation() {
        if (!isAnimating) return
        
        isAnimating = false
        
        // 取消所有动画
        pendingRings.forEach { removeCallbacks(it) }
        pendingRings.clear()
        // cancel() fires onAnimationEnd, which removes the animator from activeAnimators;
        // cancelling from a copy of the already cleared list keeps that removal from altering the
        // list being iterated.
        val animatorsToCancel = activeAnimators.toList()
        activeAnimators.clear()
        animatorsToCancel.forEach { it.cancel() }
        
        // 重置状态
        for (i in ringScales.indices) {
            ringScales[i] = 1f
            ringAlphas[i] = 0
        }
        visibility = GONE
        invalidate()
    }
    
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        
        // Nothing is drawn while stopped, so leftover invalidations draw an empty view.
        if (!isAnimating) return
        
        val centerX = width / 2f
        val centerY = height / 2f
        
        // 绘制三个波纹
        for (i in 0 until 3) {
            val alpha = ringAlphas[i]
            // Rings whose alpha is still 0, such as ones waiting for their first delay, are
            // skipped.
            if (alpha > 0) {
                paint.alpha = alpha
                val radius = baseRadius * ringScales[i]
                canvas.drawCircle(centerX, centerY, radius, paint)
            }
        }
    }
    
    private fun dp2px(dpValue: Float): Int {
        val scale = resources.displayMetrics.density
        return (dpValue * scale).toInt()
    }
    
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stopping here removes pending callbacks and cancels animators when the view leaves the
        // window.
        stopAnimation()
    }
}
