/*
 * Draws a row of page indicators, one per page. The page at currentPosition is drawn as a rounded
 * rectangle and every other page as a filled circle, with the whole row centered in the view.
 * Setters for the public properties redraw the view, and the color setters also update the
 * matching Paint. onMeasure and onDraw both use calculateDesiredWidth and getMaxIndicatorHeight,
 * so the measured size and the drawn row come from the same arithmetic.
 */
package com.melvonex.antling.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 分页指示器
 * 未选中样式：圆点
 * 选中样式：圆角矩形
 */
class PagerIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 总页数
    var count = 0
        set(value) {
            field = value
            // The measured width depends on the count.
            requestLayout()
            invalidate()
        }

    // 当前选中位置
    var currentPosition: Int = 0
        set(value) {
            // 确保 value 不会小于 0，且不会大于或等于 count；没有页时为 0
            field = if (count > 0) value.coerceIn(0, count - 1) else 0
            invalidate()
        }

    // 选中状态颜色，默认品牌色
    var selectedColor: Int = 0xFF1D7AFC.toInt()
        set(value) {
            field = value
            selectedPaint.color = value
            invalidate()
        }

    // 未选中状态颜色
    var normalColor: Int = 0x160074FF
        set(value) {
            field = value
            normalPaint.color = value
            invalidate()
        }

    // 点之间的间距
    var indicatorSpacing: Float = 16f
        set(value) {
            field = value
            invalidate()
        }

    // 选中状态的高度
    var selectedHeight: Float = 24f
        set(value) {
            field = value
            invalidate()
        }

    // 未选中状态点的直径
    var normalDiameter: Float = 24f
        set(value) {
            field = value
            invalidate()
        }

    // 选中状态的圆角半径
    var cornerRadius: Float = 12f // 通常设置为高度的一半实现胶囊效果
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Each Paint takes its color's initial value here, and after that only the color setters
     * change it.
     */
    private val selectedPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = selectedColor
        style = Paint.Style.FILL
    }

    private val normalPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = normalColor
        style = Paint.Style.FILL
    }

    /**
     * This rectangle is reused for each selected item, so onDraw does not allocate a new one on
     * every pass.
     */
    private val rectF = RectF() // 用于绘制圆角矩形

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = calculateDesiredWidth().toInt()
        val desiredHeight = calculateDesiredHeight().toInt()

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // EXACTLY uses the parent's size, AT_MOST caps the desired size at the limit, and anything
        // else uses the desired size. For example, a desired width of 104 under AT_MOST 80
        // measures as 80.
        val width = when (widthMode) {
            MeasureSpec.EXACTLY -> widthSize
            MeasureSpec.AT_MOST -> desiredWidth.coerceAtMost(widthSize)
            else -> desiredWidth
        }

        val height = when (heightMode) {
            MeasureSpec.EXACTLY -> heightSize
            MeasureSpec.AT_MOST -> desiredHeight.coerceAtMost(heightSize)
            else -> desiredHeight
        }
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (count == 0) return

        val totalDesiredWidth = calculateDesiredWidth()
        // The row is centered both ways: with a width of 200 and a desired width of 104, drawing
        // starts at x = 48.
        val startY = (height - getMaxIndicatorHeight()) / 2f
        var currentX = (width - totalDesiredWidth) / 2f

        for (i in 0 until count) {
            val itemWidth: Float
            if (i == currentPosition) {
                // 选中状态
                rectF.set(currentX, startY, currentX + selectedHeight, startY + selectedHeight)
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, selectedPaint)
                itemWidth = selectedHeight
            } else {
                // 未选中状态
                val radius = normalDiameter / 2f
                canvas.drawCircle(currentX + radius, startY + radius, radius, normalPaint)
                itemWidth = normalDiameter
            }
            // Spacing is added only between items, which matches the count - 1 gaps in
            // calculateDesiredWidth.
            currentX += itemWidth + if (i < count - 1) indicatorSpacing else 0f
        }
    }

    /**
     * Sums each item's width plus the gaps between them; with count 3 and the default sizes this
     * is 24 * 3 + 16 * 2 = 104.
     */
    private fun calculateDesiredWidth(): Float {
        if (count == 0) return 0f
        var totalWidth = 0f
        for (i in 0 until count) {
            totalWidth += if (i == currentPosition) {
                selectedHeight
            } else {
                normalDiameter
            }
        }
        if (count > 1) {
            totalWidth += indicatorSpacing * (count - 1)
        }
        return totalWidth
    }

    private fun calculateDesiredHeight(): Float {
        return getMaxIndicatorHeight()
    }

    /**
     * 获取指示器中最大的高度
     *
     */
    private fun getMaxIndicatorHeight(): Float {
        // Takes the larger of the two shapes so both fit; the defaults give 24.
        return selectedHeight.coerceAtLeast(normalDiameter)
    }

    /**
     * 简化实现：位置有效时直接切换到该位置，不做动画。
     */
    fun smoothScrollToPosition(position: Int) {
        // Positions outside the range are ignored here, whereas the currentPosition setter clamps
        // them.
        if (position in 0 until count) {
            currentPosition = position
        }
    }

    fun setIndicatorCount(count: Int) {
        // count is set first so that the reset to 0 below is clamped against the new count.
        this.count = count
        currentPosition = 0
    }
}
