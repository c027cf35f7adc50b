/*
 * Shows an image that can be pinch-zoomed from 1x to 8x of its fit-center size and dragged while
 * zoomed. When a zoomed image is dragged past a horizontal edge, the swipe goes back to an
 * enclosing ViewPager2. onTouch feeds each event to the scale detector, then to a small state
 * machine (mode, pointerCount, isZooming, hasReleasedToViewPager), and last to the tap detector.
 * matrix is the working transform copied into imageMatrix, and savedMatrix is the base that pinch
 * scaling and the zoom animation build on. currentScale is relative to initialScale, so the real
 * scale in matrix is their product, and drags, pinches and animation frames each end in
 * fixTransWithElastic.
 */
package com.melvonex.antling.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewParent
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager2.widget.ViewPager2

class ZoomableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), View.OnTouchListener {

    companion object {
        /**
         * Touch modes: DRAG is set only when currentScale is above MIN_ZOOM, so an image at fit
         * size never pans and horizontal swipes stay with the pager.
         */
        private const val NONE = 0
        private const val DRAG = 1
        private const val ZOOM = 2

        /**
         * These limits apply to currentScale, which is relative to the fit-center scale, so
         * MAX_ZOOM 8 means eight times the fitted size, not eight times the bitmap's pixels.
         */
        private const val MAX_ZOOM = 8.0f
        private const val MIN_ZOOM = 1.0f
        private const val DOUBLE_TAP_ZOOM = 3.0f
        /**
         * 边缘容差：平移量离边界在5像素以内就算到边，避免浮点误差导致无法交还给ViewPager。
         */
        private const val EDGE_SWIPE_THRESHOLD = 20f
        private const val EDGE_TOLERANCE = 5f  // 边缘容差
    }

    private var mode = NONE
    private val matrix = Matrix()
    /**
     * Snapshot taken at gesture start; onScale keeps post-scaling it, and each animation frame
     * overwrites it from its own start copy.
     */
    private val savedMatrix = Matrix()

    private val scaleGestureDetector = ScaleGestureDetector(context, ScaleListener())
    private val gestureDetector = GestureDetector(context, GestureListener())

    /**
     * Zoom relative to the fit-center layout: 1 means fitted, and centerImage and resetMatrix set
     * it back to 1.
     */
    private var currentScale = 1f
    /**
     * Fit-center factor from centerImage; getCurrentScale multiplies it back in to give the
     * absolute scale.
     */
    private var initialScale = 1f

    private val lastMove = PointF()
    private var isDragging = false
    private var isZooming = false
    private var pointerCount = 0
    private var isDoubleTapScaling = false
    /**
     * Once a drag at an edge hands the gesture to the pager, later MOVE events return false until
     * the next DOWN or UP clears this flag.
     */
    private var hasReleasedToViewPager = false  // 是否已释放给ViewPager

    private var parentViewPager: ViewPager2? = null

    // 图片原始尺寸
    private var imageWidth = 0f
    /**
     * Both image sizes come from drawable.intrinsicWidth and intrinsicHeight in centerImage, and
     * fixTransWithElastic and isAtRightEdge depend on them.
     */
    private var imageHeight = 0f
    private var viewWidth = 0f
    private var viewHeight = 0f

    init {
        setOnTouchListener(this)
        scaleType = ImageView.ScaleType.MATRIX
        gestureDetector.setIsLongpressEnabled(false)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Posted so the reset runs after the new drawable is in place and, if possible, after
        // layout has given the view a size.
        post { resetMatrix() }
    }


    private fun findParentViewPager() {
        // The first ViewPager2 ancestor found is cached; if none exists, the walk up the parent
        // chain is repeated on every touch.
        if (parentViewPager != null) return

        var viewParent: ViewParent? = parent
        while (viewParent != null) {
            if (viewParent is ViewPager2) {
                parentViewPager = viewParent
                return
            }
            viewParent = viewParent.parent
        }
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        findParentViewPager()

        // 先处理缩放手势
        scaleGestureDetector.onTouchEvent(event)

        // 处理触摸逻辑
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                pointerCount = 1
                isZooming = false
                isDragging = false
                hasReleasedToViewPager = false
                mode = NONE
                // The drag baseline starts from the current transform and finger position, so the
                // first MOVE computes dx and dy from this point.
                savedMatrix.set(matrix)
                lastMove.set(event.x, event.y)

                if (currentScale > MIN_ZOOM) {
                    mode = DRAG
                }

                // 初始状态不拦截
                parentViewPager?.requestDisallowInterceptTouchEvent(false)
                // Even a zoomed image lets the pager see the DOWN; interception is blocked only
                // once a MOVE really drags the image.
                parentViewPager?.isUserInputEnabled = true
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                pointerCount = 2
                // With a second finger down the gesture is a pinch, so dragging stops and any
                // earlier handoff to the pager is cancelled.
                isZooming = true
                isDragging = false
                hasReleasedToViewPager = false
                mode = ZOOM
                savedMatrix.set(matrix)

                // 双指立即拦截，防止切换页面
                parentViewPager?.requestDisallowInterceptTouchEvent(true)
                parentViewPager?.isUserInputEnabled = false
            }

            MotionEvent.ACTION_MOVE -> {
                // ScaleListener has already updated matrix for this event, so this only pushes it
                // to the view and skips the tap detector.
                if (isZooming && pointerCount >= 2) {
                    // 双指缩放时，完全拦截
                    imageMatrix = matrix
                    return true
                }

                if (hasReleasedToViewPager) {
                    // 已经释放给ViewPager了，不再处理
                    return false
                }

                if (mode == DRAG && currentScale > MIN_ZOOM) {
                    // dx and dy are relative to the previous MOVE, not to the DOWN, because
                    // lastMove is updated on every step.
                    val dx = event.x - lastMove.x
                    val dy = event.y - lastMove.y
                    lastMove.set(event.x, event.y)

                    // 检查边缘
                    val isAtLeft = isAtLeftEdge()
                    val isAtRight = isAtRightEdge()

                    // A finger moving right (dx > 0) while the left edge shows, or left while the
                    // right edge shows, cannot pan further, so the swipe goes to the pager.
                    // Example: transX = -3 counts as the left edge, so dx = 12 releases the
                    // gesture.
                    if ((isAtLeft && dx > 0) || (isAtRight && dx < 0)) {
                        // 到达边缘且继续尝试滑动，释放给ViewPager
                        parentViewPager?.requestDisallowInterceptTouchEvent(false)
                        parentViewPager?.isUserInputEnabled = true
                        hasReleasedToViewPager = true
                        isDragging = false
                        return false  // 返回false让ViewPager接管
                    }

                    // 未到边缘，继续拖动图片
                    isDragging = true
                    parentViewPager?.apply {
                        requestDisallowInterceptTouchEvent(true)
                        isUserInputEnabled = false
                    }

                    matrix.postTranslate(dx, dy)
                    fixTransWithElastic()  // 边界修正
                    imageMatrix = matrix
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                // event.pointerCount still includes the finger that is lifting, hence the minus
                // one.
                pointerCount = event.pointerCount - 1
                if (pointerCount < 2) {
                    isZooming = false
                    // The remaining finger's position becomes the new drag origin, which stops the
                    // image jumping when the next MOVE computes dx from the lifted finger.
                    val keep = if (event.actionIndex == 0) 1 else 0
                    lastMove.set(event.getX(keep), event.getY(keep))
                    savedMatrix.set(matrix)
                    if (currentScale > MIN_ZOOM) {
                        mode = DRAG
                    } else {
                        mode = NONE
                        parentViewPager?.apply {
                            requestDisallowInterceptTouchEvent(false)
                            isUserInputEnabled = true
                        }
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                pointerCount = 0
                isZooming = false
                isDragging = false
                hasReleasedToViewPager = false
                mode = NONE

                parentViewPager?.apply {
                    requestDisallowInterceptTouchEvent(false)
                    isUserInputEnabled = true
                }
            }
        }

        // Runs for every action except the two early returns in MOVE, so the view always shows the
        // latest matrix.
        imageMatrix = matrix
        gestureDetector.onTouchEvent(event)

        return true
    }

    /**
     * 检查是否在左边缘（可以向右滑动切换到上一张）
     */
    private fun isAtLeftEdge(): Boolean {
        // At fit size both edge checks report true, so any horizontal drag would be handed to the
        // pager.
        if (currentScale <= MIN_ZOOM) return true

        val values = FloatArray(9)
        matrix.getValues(values)
        val transX = values[Matrix.MTRANS_X]

        // A translation of 0 or more means the image's left side is at or right of the view's left
        // side; -5 still counts as the edge because of the tolerance.
        return transX >= -EDGE_TOLERANCE
    }

    /**
     * 检查是否在右边缘（可以向左滑动切换到下一张）
     */
    private fun isAtRightEdge(): Boolean {
        if (currentScale <= MIN_ZOOM) return true

        val values = FloatArray(9)
        matrix.getValues(values)
        val scaleX = values[Matrix.MSCALE_X]
        val transX = values[Matrix.MTRANS_X]
        // Right edge of the scaled image in view coordinates. Example: width 1000 at scale 2 with
        // transX -1000 gives 1000, which at a view width of 1000 is at the edge.
        val imageRight = imageWidth * scaleX + transX

        return imageRight <= viewWidth + EDGE_TOLERANCE
    }

    /**
     * 修正图片位置：小于视图时居中，否则限制在边界内
     */
    private fun fixTransWithElastic() {
        val values = FloatArray(9)
        matrix.getValues(values)

        val scale = values[Matrix.MSCALE_X]
        var transX = values[Matrix.MTRANS_X]
        var transY = values[Matrix.MTRANS_Y]

        val scaledImageWidth = imageWidth * scale
        val scaledImageHeight = imageHeight * scale

        // Allowed translation range for content wider than the view: from viewWidth minus the
        // scaled size up to 0. Example: view 1000 with scaled 2000 allows -1000..0, so a transX of
        // 50 is clamped to 0.
        val minTransX = viewWidth - scaledImageWidth
        val maxTransX = 0f
        val minTransY = viewHeight - scaledImageHeight
        val maxTransY = 0f

        val isFitWidth = scaledImageWidth < viewWidth
        val isFitHeight = scaledImageHeight < viewHeight

        // 横向修正
        if (isFitWidth) {
            // Narrower content is centered instead of clamped. Example: scaled 800 in a view of
            // 1000 gives transX 100.
            transX = (viewWidth - scaledImageWidth) / 2
        } else {
            if (transX < minTransX) transX = minTransX
            else if (transX > maxTransX) transX = maxTransX
        }

        // 纵向修正
        if (isFitHeight) {
            transY = (viewHeight - scaledImageHeight) / 2
        } else {
            if (transY < minTransY) transY = minTransY
            else if (transY > maxTransY) transY = maxTransY
        }

        // Values are read again so only the two translation entries change and scale and skew stay
        // as the matrix now has them.
        matrix.getValues(values)
        values[Matrix.MTRANS_X] = transX
        values[Matrix.MTRANS_Y] = transY
        matrix.setValues(values)
    }

    fun resetMatrix() {
        // currentScale goes back to 1 before centerImage, which sets the fitted transform and
        // initialScale.
        matrix.reset()
        currentScale = 1f
        mode = NONE
        isDoubleTapScaling = false
        centerImage()
        imageMatrix = matrix
    }

    private fun centerImage() {
        if (drawable == null) return
        
        imageWidth = drawable.intrinsicWidth.toFloat()
        imageHeight = drawable.intrinsicHeight.toFloat()
        viewWidth = width.toFloat()
        viewHeight = height.toFloat()
        
        // 视图或图片尺寸为0时无法计算适配比例，延后到下一帧重试，直到布局完成。
        if (viewWidth == 0f || viewHeight == 0f || imageWidth == 0f || imageHeight == 0f) {
            // 视图还没初始化，稍后重试
            post { centerImage() }
            return
        }
        
        matrix.reset()
        
        // 计算初始缩放 - fitCenter (居中适应，不拉伸)
        val scaleX = viewWidth / imageWidth
        val scaleY = viewHeight / imageHeight
        // The smaller ratio fits the whole image inside the view. Example: an image of 2000×1000
        // in a view of 1080×1920 gives 0.54 and 1.92, so 0.54; the scaled size is 1080×540 and dy
        // is 690.
        val scale = minOf(scaleX, scaleY)
        
        matrix.postScale(scale, scale)
        
        // 居中
        val scaledWidth = imageWidth * scale
        val scaledHeight = imageHeight * scale
        val dx = (viewWidth - scaledWidth) / 2
        val dy = (viewHeight - scaledHeight) / 2
        matrix.postTranslate(dx, dy)
        
        initialScale = scale
        currentScale = 1f
        imageMatrix = matrix
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        post { resetMatrix() }
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        post { resetMatrix() }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The view size is updated on every layout, but recentring happens only on a size change
        // while no image size has been recorded yet.
        viewWidth = (right - left).toFloat()
        viewHeight = (bottom - top).toFloat()
        if (changed && drawable != null && imageWidth == 0f) {
            centerImage()
        }
    }

    /**
     * 缩放动画
     */
    private fun zoomToImage(endScale: Float, focusX: Float, focusY: Float, duration: Int) {
        val startScale = currentScale
        // The animation works as a ratio to the start scale. Example: from 1 to 3 the ratio is 3,
        // and at interpolated progress 0.5 the frame scales by 2.
        val deltaScale = endScale / startScale
        val startMatrix = Matrix(matrix)

        // The start time is taken on the first frame, not at the call, so a delay before the first
        // run does not skip part of the animation.
        post(object : Runnable {
            private var startTime = 0L
            private var started = false

            override fun run() {
                // 首次执行时记录开始时间
                if (!started) {
                    startTime = System.currentTimeMillis()
                    started = true
                }

                val elapsed = System.currentTimeMillis() - startTime
                val progress = (elapsed.toFloat() / duration).coerceAtMost(1f)

                // 使用加速减速插值器
                val interpolated = AccelerateDecelerateInterpolator().getInterpolation(progress)
                val currentDelta = 1f + (deltaScale - 1f) * interpolated

                // Each frame rebuilds from startMatrix rather than stacking scales, so frames with
                // uneven timing cannot drift; this does overwrite savedMatrix.
                savedMatrix.set(startMatrix)
                savedMatrix.postScale(currentDelta, currentDelta, focusX, focusY)
                matrix.set(savedMatrix)
                currentScale = startScale * currentDelta

                fixTransWithElastic()
                imageMatrix = matrix

                if (progress < 1f) {
                    // The runnable keeps re-posting itself until progress reaches 1, so the last
                    // frame lands exactly on endScale.
                    post(this)
                }
            }
        })
    }

    fun zoomTo(scale: Float) {
        // Zooms about the view center over 300 ms; the scale is relative to the fit size, like
        // currentScale.
        zoomToImage(scale, viewWidth / 2, viewHeight / 2, 300)
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            savedMatrix.set(matrix)
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // detector.scaleFactor is the change since the previous scale event, so it accumulates
            // in savedMatrix from one event to the next.
            var scaleFactor = detector.scaleFactor
            val newScale = currentScale * scaleFactor

            // The factor is reduced so currentScale lands exactly on a limit. Example: at 7 a
            // factor of 1.5 would give 10.5, so it becomes 8/7.
            if (newScale > MAX_ZOOM) {
                scaleFactor = MAX_ZOOM / currentScale
            } else if (newScale < MIN_ZOOM) {
                scaleFactor = MIN_ZOOM / currentScale
            }

            savedMatrix.postScale(scaleFactor, scaleFactor, detector.focusX, detector.focusY)
            matrix.set(savedMatrix)

            currentScale *= scaleFactor
            // This repeats the clamp against float rounding so currentScale stays within
            // MIN_ZOOM..MAX_ZOOM.
            currentScale = maxOf(MIN_ZOOM, minOf(MAX_ZOOM, currentScale))

            // 缩放后修正边界
            fixTransWithElastic()
            imageMatrix = matrix
            return true
        }
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // Only a confirmed single tap, not a double tap or long press, fires the click
            // listener, because long press is turned off in init.
            performClick()
            return true
        }
    }

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    /**
     * Absolute scale of the bitmap on screen: the fit factor times the user zoom, for example 0.54
     * × 3 = 1.62.
     */
    fun getCurrentScale(): Float = currentScale * initialScale
}
