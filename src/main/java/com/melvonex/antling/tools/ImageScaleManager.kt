/*
 * Makes an ImageView zoomable by handling its touch events and drawing through a Matrix: pinching
 * scales between 1x and 3x around the fingers' midpoint, dragging one finger pans only while
 * zoomed, and two downs within 300 ms switch between 1x and 2x. matrix is the live transform, and
 * savedMatrix is a copy taken when a gesture starts, so each drag or scale step is applied to a
 * fixed base. currentScale tracks the zoom apart from the matrix, so every path that changes the
 * matrix's scale also updates it.
 */
package com.melvonex.antling.tools

import android.graphics.Matrix
import android.graphics.PointF
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView

/**
 * 图片缩放管理器
 * 支持缩放、平移、双击切换大小
 */
class ImageScaleManager(private val imageView: ImageView) {

    /**
     * After each change it is assigned to imageView.imageMatrix again so the view redraws.
     */
    private val matrix = Matrix()
    private val savedMatrix = Matrix()

    /**
     * Position of the first down; drag offsets are measured from it.
     */
    private val startPoint = PointF()
    /**
     * Set when a second finger goes down and used as the pinch pivot; the detector's own focus
     * point is not used.
     */
    private val midPoint = PointF()

    // 触摸模式
    private enum class TouchMode {
        NONE, DRAG, ZOOM
    }

    private var currentMode = TouchMode.NONE

    // 缩放相关
    private var currentScale = 1f
    private val minScale = 1f  // 最小缩放比例（保持原始大小）
    private val maxScale = 3f  // 最大放大倍数

    // 缩放手势检测器
    private val scaleDetector = ScaleGestureDetector(imageView.context, ScaleListener())

    // 双击检测
    private var lastDoubleTapTime = 0L

    init {
        // The ImageView ignores imageMatrix unless the scale type is MATRIX.
        imageView.scaleType = ImageView.ScaleType.MATRIX
        imageView.imageMatrix = matrix

        // 确保ImageView可点击，以便接收触摸事件
        imageView.isClickable = true
        imageView.isLongClickable = true

        // 设置触摸监听
        imageView.setOnTouchListener { _, event ->
            handleTouchEvent(event)
        }
    }

    /**
     * 处理触摸事件
     */
    private fun handleTouchEvent(event: MotionEvent): Boolean {
        // 处理缩放手势
        scaleDetector.onTouchEvent(event)

        // ACTION_MASK strips the pointer-index bits, so a second finger's down or up matches
        // POINTER_DOWN or POINTER_UP.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                savedMatrix.set(matrix)
                startPoint.set(event.x, event.y)
                currentMode = TouchMode.DRAG

                // 检测双击
                val currentTime = System.currentTimeMillis()
                // For example, downs at 1000 ms and 1250 ms differ by 250, so the zoom toggles and
                // the time is reset to 0, and a third down then starts a new pair.
                if (currentTime - lastDoubleTapTime < 300) {
                    // 双击放大/缩小
                    toggleScale()
                    lastDoubleTapTime = 0
                } else {
                    lastDoubleTapTime = currentTime
                }
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                midPoint.set(getMidPoint(event))
                currentMode = TouchMode.ZOOM
            }

            MotionEvent.ACTION_MOVE -> {
                // At 1x nothing pans. The offset is applied to savedMatrix from the first down, so
                // the movement is not added twice across events.
                if (currentMode == TouchMode.DRAG && currentScale > minScale) {
                    // 平移图片
                    matrix.set(savedMatrix)
                    val dx = event.x - startPoint.x
                    val dy = event.y - startPoint.y
                    matrix.postTranslate(dx, dy)
                    imageView.imageMatrix = matrix
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_POINTER_UP -> {
                currentMode = TouchMode.NONE
            }
        }

        return true
    }

    /**
     * 切换缩放
     */
    private fun toggleScale() {
        // setScale replaces the whole matrix, so any pan offset is cleared in both branches.
        savedMatrix.set(matrix)
        if (currentScale > minScale) {
            // 恢复到原始大小
            currentScale = minScale
            matrix.setScale(minScale, minScale)
        } else {
            // 放大到2倍
            currentScale = 2f
            matrix.setScale(2f, 2f, imageView.width / 2f, imageView.height / 2f)
        }
        imageView.imageMatrix = matrix
    }

    /**
     * 获取两点的中点
     */
    private fun getMidPoint(event: MotionEvent): PointF {
        // The first two pointers are averaged, for example (100,200) and (300,400) give (200,300).
        val x = event.getX(0) + event.getX(1)
        val y = event.getY(0) + event.getY(1)
        return PointF(x / 2, y / 2)
    }

    /**
     * 缩放手势监听器
     */
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            savedMatrix.set(matrix)
            currentMode = TouchMode.ZOOM
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The detector gives the ratio since its last event. It is clamped through
            // currentScale and then turned back into the step actually applied; for example, 2.8
            // times 1.2 is 3.36, which is clamped to 3, so the step is 3/2.8, about 1.071.
            var scaleFactor = detector.scaleFactor
            val previousScale = currentScale
            currentScale *= scaleFactor

            // 限制缩放范围
            currentScale = currentScale.coerceIn(minScale, maxScale)
            scaleFactor = currentScale / previousScale

            // 如果缩放值没有变化，不处理
            if (scaleFactor == 1f) return true

            matrix.set(savedMatrix)
            matrix.postScale(scaleFactor, scaleFactor, midPoint.x, midPoint.y)
            // The snapshot moves forward after each step, because the next scaleFactor is relative
            // to this event, not to the start of the gesture.
            savedMatrix.set(matrix)

            imageView.imageMatrix = matrix
            return true
        }
    }

    /**
     * 重置为原始大小
     */
    fun resetScale() {
        // Like toggleScale, this drops any pan. It is the only public way to return to 1x from
        // outside.
        currentScale = minScale
        matrix.setScale(minScale, minScale)
        imageView.imageMatrix = matrix
        currentMode = TouchMode.NONE
    }
}
