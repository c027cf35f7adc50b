package com.melvonex.antling.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A switch drawn as a rounded track with a round thumb: green and right when on, grey and left when
 * off. A tap toggles it and tells the listener.
 */
class IOSSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val track = RectF()
    private var checked = false
    private var listener: ((Boolean) -> Unit)? = null

    init {
        isClickable = true
        setOnClickListener {
            setChecked(!checked)
            listener?.invoke(checked)
        }
    }

    fun isChecked(): Boolean = checked

    fun setChecked(checked: Boolean) {
        this.checked = checked
        contentDescription = if (checked) "on" else "off"
        invalidate()
    }

    fun setOnCheckedChangeListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        setMeasuredDimension(
            resolveSize((51 * density).toInt(), widthMeasureSpec),
            resolveSize((31 * density).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = height / 2f
        track.set(0f, 0f, width.toFloat(), height.toFloat())
        paint.color = if (checked) 0xFF34C759.toInt() else 0xFFE5E5EA.toInt()
        canvas.drawRoundRect(track, radius, radius, paint)
        paint.color = 0xFFFFFFFF.toInt()
        val cx = if (checked) width - radius else radius
        canvas.drawCircle(cx, radius, radius - 2 * resources.displayMetrics.density, paint)
    }
}
