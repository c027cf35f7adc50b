/*
 * Holds segments for a one-way translation list in which only the last item can still be in the
 * recognizing state. Live results go through upsertRecognizingItem, which overwrites that trailing
 * item or appends a new one. updateLastRecognizingItem then swaps in the final result. setItems
 * and clear replace the whole list.
 */
package com.melvonex.antling.recording.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melvonex.antling.R

/** 单向分段列表适配器。 */
class OneWaySegmentAdapter : RecyclerView.Adapter<OneWaySegmentAdapter.VH>() {

    private val items = ArrayList<OneWaySegmentUi>()

    fun clear() { items.clear(); notifyDataSetChanged() }
    fun add(seg: OneWaySegmentUi) { items.add(seg); notifyItemInserted(items.lastIndex) }
    fun setItems(segs: List<OneWaySegmentUi>) {
        items.clear()
        items.addAll(segs)
        notifyDataSetChanged()
    }
    /**
     * If the list is empty or its last item is already final, finalItem is dropped rather than
     * appended.
     */
    fun updateLastRecognizingItem(finalItem: OneWaySegmentUi) {
        val lastIdx = items.lastIndex
        if (lastIdx >= 0 && items[lastIdx].isRecognizing) {
            items[lastIdx] = finalItem
            notifyItemChanged(lastIdx)
        }
    }
    /**
     * Repeated partial results for one segment therefore update a single row. Once that row is
     * finalized, the next call starts a new row.
     */
    fun upsertRecognizingItem(item: OneWaySegmentUi) {
        val lastIdx = items.lastIndex
        if (lastIdx >= 0 && items[lastIdx].isRecognizing) {
            items[lastIdx] = item
            notifyItemChanged(lastIdx)
        } else {
            items.add(item)
            notifyItemInserted(items.lastIndex)
        }
    }

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val time: TextView = v.findViewById(R.id.one_way_seg_time)
        val source: TextView = v.findViewById(R.id.one_way_seg_source)
        val target: TextView = v.findViewById(R.id.one_way_seg_target)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_one_way_segment, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val ui = items[position]
        holder.time.text = ui.timeLabel
        holder.source.text = ui.source
        holder.target.text = ui.target
        // 识别中状态：半透明
        if (ui.isRecognizing) {
            // Alpha is set in both branches because holders are reused between recognizing and
            // final items.
            holder.target.alpha = 0.6f
        } else {
            holder.target.alpha = 1f
        }
    }

    override fun getItemCount(): Int = items.size
}
