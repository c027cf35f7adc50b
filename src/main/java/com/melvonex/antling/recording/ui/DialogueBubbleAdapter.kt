/*
 * Shows a two-sided conversation as chat bubbles. Callers append DialogueBubbleUi items with add
 * or empty the list with clear, and each bind places the bubble at the start edge when fromGlasses
 * is true and at the end edge otherwise, with a matching background and icon. After binding, a
 * posted step measures the original and translated parts and gives both the same width, so the top
 * and bottom halves of a bubble line up.
 */
package com.melvonex.antling.recording.ui

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melvonex.antling.R

import kotlin.ranges.coerceAtLeast

class DialogueBubbleAdapter : RecyclerView.Adapter<DialogueBubbleAdapter.VH>() {

    /**
     * Owned by the adapter and changed only by add and clear, each of which sends the matching
     * notify call so RecyclerView stays in step with the list.
     */
    private val items = ArrayList<DialogueBubbleUi>()

    fun clear() { items.clear(); notifyDataSetChanged() }
    /**
     * Notifies only the new last position, so rows already shown are not rebound.
     */
    fun add(bubble: DialogueBubbleUi) { items.add(bubble); notifyItemInserted(items.lastIndex) }

    class VH(root: View) : RecyclerView.ViewHolder(root) {
        val inner: LinearLayout = root.findViewById(R.id.dialogue_bubble_inner)
        val icon: ImageView = root.findViewById(R.id.dialogue_bubble_icon)
        val original: TextView = root.findViewById(R.id.dialogue_bubble_original)
        val translated: TextView = root.findViewById(R.id.dialogue_bubble_translated)
        val topLayout: LinearLayout = root.findViewById(R.id.dialogue_bubble_original_layout)
        val rootView = root
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_dialogue_bubble, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val ui = items[position]
        
        // 调整位置和宽度
        val params = holder.inner.layoutParams as FrameLayout.LayoutParams
        // Gravity, backgrounds and icon are all set on every bind because a recycled holder may
        // last have shown a bubble from the other side.
        params.gravity = if (ui.fromGlasses) Gravity.START else Gravity.END
        holder.inner.layoutParams = params
        
        if (ui.fromGlasses) {
            holder.topLayout.setBackgroundResource(R.drawable.dialogue_trans_left_top_bg)
            holder.translated.setBackgroundResource(R.drawable.dialogue_trans_left_bottom_bg)
        } else {
            holder.topLayout.setBackgroundResource(R.drawable.dialogue_trans_right_top_bg)
            holder.translated.setBackgroundResource(R.drawable.dialogue_trans_right_bottom_bg)
        }
        holder.icon.setImageResource(if (ui.fromGlasses) R.drawable.ic_ai_chat_glasses else R.drawable.ic_trans_phone_blue)
        
        holder.original.text = ui.original
        
        // 根据原文与译文宽度调整气泡宽度
        holder.topLayout.post {
            // The posted block runs after this bind returns, so the translated text set below is
            // already in place when it is measured. The parent width is 0 until the parent has
            // been laid out.
            val parentWidth = (holder.inner.parent as? View)?.width ?: 0
            // Caps a bubble at 80% of the parent width, never below 300 px: a parent of 1000 gives
            // 800, and an unmeasured parent (0) gives 300.
            val maxWidth = (parentWidth * 0.8).toInt().coerceAtLeast(300)
            
            // 测量译文宽度
            holder.translated.measure(
                android.view.View.MeasureSpec.makeMeasureSpec(maxWidth, android.view.View.MeasureSpec.AT_MOST),
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED)
            )
            val translatedWidth = holder.translated.measuredWidth
            holder.topLayout.measure(
                android.view.View.MeasureSpec.makeMeasureSpec(maxWidth, android.view.View.MeasureSpec.AT_MOST),
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED)
            )
            val originalWidth = holder.topLayout.measuredWidth
            
            // Both parts get the wider of their two measured widths, capped at maxWidth:
            // translated 450 and original 620 with a cap of 800 give 620, while 900 and 620 give
            // 800.
            val targetWidth = minOf(maxOf(translatedWidth, originalWidth), maxWidth)
            holder.topLayout.layoutParams = holder.topLayout.layoutParams.apply { width = targetWidth }
            holder.translated.layoutParams = holder.translated.layoutParams.apply { width = targetWidth }
        }
        holder.translated.text = ui.translated
    }

    override fun getItemCount(): Int = items.size
}
