/*
 * Inflates a layout with three bars and a label into this LinearLayout, then animates the bars'
 * heights between 10 and 20 dp in an endless back-and-forth loop, each bar starting a little later
 * than the one before. startAnimation builds a single AnimatorSet, and the isAnimating flag stops
 * a second one from starting. stopAnimation cancels that set and puts the bars back at fixed
 * heights. Detaching from the window calls stopAnimation.
 */
package com.melvonex.antling.view

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import com.melvonex.antling.R

class AudioPlayingAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var bar1: View? = null
    private var bar2: View? = null
    private var bar3: View? = null
    private var tvListening: TextView? = null

    private var animatorSet: AnimatorSet? = null
    private var isAnimating = false

    init {
        // Passing true attaches the inflated children directly under this view, so the
        // findViewById calls in initViews can find them; initViews must run after this.
        LayoutInflater.from(context).inflate(R.layout.view_audio_playing_animation, this, true)
        initViews()
    }

    private fun initViews() {
        bar1 = findViewById(R.id.bar1)
        bar2 = findViewById(R.id.bar2)
        bar3 = findViewById(R.id.bar3)
        tvListening = findViewById(R.id.tv_listening)
    }
    
    /**
     * 开始动画
     */
    fun startAnimation() {
        // Only stopAnimation clears this flag, so repeated calls never stack a second set of
        // infinite animators.
        if (isAnimating) return
        
        isAnimating = true
        
        // 创建三个 bar 的动画
        val animator1 = createBarAnimator(bar1, 10f, 20f)
        val animator2 = createBarAnimator(bar2, 10f, 20f)
        val animator3 = createBarAnimator(bar3, 10f, 20f)
        
        // 设置不同的延迟，形成波浪效果
        animator2.startDelay = 200
        animator3.startDelay = 400
        
        // 组合动画
        animatorSet = AnimatorSet().apply {
            playTogether(animator1, animator2, animator3)
            start()
        }
    }
    
    /**
     * 停止动画
     */
    fun stopAnimation() {
        isAnimating = false
        // Cancelling ends the infinite repeats; otherwise the update listeners would keep resizing
        // the bars.
        animatorSet?.cancel()
        animatorSet = null
        
        // 恢复到默认高度
        resetBarHeight()
    }
    
    /**
     * 设置文本
     */
    fun setText(text: String) {
        tvListening?.text = text
    }
    
    /**
     * 创建单个 bar 的动画
     */
    private fun createBarAnimator(view: View?, minHeight: Float, maxHeight: Float): ValueAnimator {
        // Each frame converts the value to pixels, for example 15 dp at density 2 gives 30 px; if
        // the view is null the listener does nothing.
        return ValueAnimator.ofFloat(minHeight, maxHeight).apply {
            duration = 500
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            interpolator = LinearInterpolator()
            
            addUpdateListener { animation ->
                val height = animation.animatedValue as Float
                val params = view?.layoutParams
                params?.height = dpToPx(height)
                view?.requestLayout()
            }
        }
    }
    
    /**
     * 恢复默认高度
     */
    private fun resetBarHeight() {
        // The rest heights of 10, 15 and 20 dp differ from the animated range, so a stopped view
        // shows a rising staircase.
        bar1?.layoutParams?.height = dpToPx(10f)
        bar2?.layoutParams?.height = dpToPx(15f)
        bar3?.layoutParams?.height = dpToPx(20f)
        bar1?.requestLayout()
        bar2?.requestLayout()
        bar3?.requestLayout()
    }
    
    /**
     * dp 转 px
     */
    private fun dpToPx(dp: Float): Int {
        val density = context.resources.displayMetrics.density
        // toInt truncates, for example 15 dp at density 1.75 gives 26.25, which becomes 26 px.
        return (dp * density).toInt()
    }
    
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stopping here ends the infinite animators once the view leaves the window.
        stopAnimation()
    }
}
