/*
 * Clips an image view's drawing to a rounded rectangle whose four corners can each have their own
 * radius, read from the rciv_ attributes in the constructor. The path is rebuilt whenever
 * setRadius is called or the size changes, and onDraw clips the canvas to it. Any outline provider
 * that gets set is replaced with one that uses a single radius for all corners.
 */
package com.melvonex.antling.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import com.melvonex.antling.R

class RoundCornerImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val path = Path()
    private val rectF = RectF()
    /**
     * Holds an x and a y radius for each corner, in the order top-left, top-right, bottom-right,
     * bottom-left, as Path.addRoundRect expects.
     */
    private val radii = FloatArray(8)

    init {
        val ta = context.obtainStyledAttributes(
            attrs, R.styleable.RoundCornerImageView, defStyleAttr, 0
        )
        // Each corner falls back to rciv_radius, so radius 8dp with topLeftRadius 0 rounds every
        // corner except the top-left.
        val radius = ta.getDimension(R.styleable.RoundCornerImageView_rciv_radius, 0f)
        val lt = ta.getDimension(R.styleable.RoundCornerImageView_rciv_topLeftRadius, radius)
        val rt = ta.getDimension(R.styleable.RoundCornerImageView_rciv_topRightRadius, radius)
        val rb = ta.getDimension(R.styleable.RoundCornerImageView_rciv_bottomRightRadius, radius)
        val lb = ta.getDimension(R.styleable.RoundCornerImageView_rciv_bottomLeftRadius, radius)
        ta.recycle()
        // rectF is still empty at this point, so the path has no real size until onSizeChanged
        // rebuilds it.
        setRadius(lt, rt, rb, lb)
    }

    fun setRadius(lt: Float, rt: Float, rb: Float, lb: Float) {
        radii[0] = lt
        radii[1] = lt
        radii[2] = rt
        radii[3] = rt
        radii[4] = rb
        radii[5] = rb
        radii[6] = lb
        radii[7] = lb
        buildPath()
        invalidate()
    }

    fun setRadius(radius: Float) {
        setRadius(radius, radius, radius, radius)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rectF.set(0f, 0f, w.toFloat(), h.toFloat())
        buildPath()
    }

    private fun buildPath() {
        path.reset()
        // 关键：用 addRoundRect(..., radii, direction)
        // 保证四个角独立圆角
        path.addRoundRect(rectF, radii, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        // Android标准裁剪流程
        val saveCount = canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restoreToCount(saveCount)
    }

    // 忽略传入的 provider，轮廓按最大圆角半径设置
    override fun setOutlineProvider(provider: ViewOutlineProvider?) {
        super.setOutlineProvider(object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                // The largest radius is used for all four corners, so corners of 0, 0, 16 and 16
                // give 16 everywhere.
                val maxRadius = radii.maxOrNull() ?: 0f
                outline?.setRoundRect(0, 0, view?.width ?: 0, view?.height ?: 0, maxRadius)
            }
        })
    }
}
