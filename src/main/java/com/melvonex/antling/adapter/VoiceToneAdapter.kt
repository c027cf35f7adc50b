/*
 * Shows a list of voice tone entries in a RecyclerView. Each card shows the name, the gender text
 * and a select button whose look depends on whether the entry's voice equals the adapter's current
 * voiceCode. Callers pass a chosen position and code to setSelectedPosition or
 * updateSelectedPosition, which refresh rows. onBindViewHolder then recomputes each item's
 * isSelected from voiceCode, so voiceCode, not the stored position, decides what is shown. Row
 * clicks go to the listener set through setOnItemClickListener.
 */
package com.melvonex.antling.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melvonex.antling.R
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.model.response.VoiceToneItem

/**
 * 音色选择适配器
 */
class VoiceToneAdapter(
    private val voiceToneList: ArrayList<VoiceToneItem>,
    var voiceCode: String

) : RecyclerView.Adapter<VoiceToneAdapter.ViewHolder>() {

    /**
     * Starts at 0, so the first setSelectedPosition call also redraws row 0. The -1 guard below
     * only skips the old-row redraw if this field holds -1.
     */
    private var selectedPosition = 0
    private var onItemClickListener: ((Int, VoiceToneItem) -> Unit)? = null

    fun setOnItemClickListener(listener: (Int, VoiceToneItem) -> Unit) {
        onItemClickListener = listener
    }

    /**
     * Redraws only the old and new rows instead of the whole list. The new row shows as selected
     * only if its voice equals the voiceCode passed here.
     */
    fun setSelectedPosition(position: Int, voiceCode: String) {
        val previousPosition = selectedPosition
        selectedPosition = position
        this.voiceCode = voiceCode
        if (previousPosition != -1) {
            notifyItemChanged(previousPosition)
        }
        notifyItemChanged(selectedPosition)
    }

    /** 按位置标记选中项，更新当前音色并刷新整个列表 */
    fun updateSelectedPosition(position: Int, voiceCode: String) {
        // onBindViewHolder overwrites these flags from voiceCode, so a position whose voice
        // differs from voiceCode still shows unselected after the refresh.
        voiceToneList.forEachIndexed { index, item ->
            item.isSelected = (index == position)
        }
        this.voiceCode = voiceCode
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_voice_tone, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val voiceToneItem = voiceToneList[position]

        // Writes the selection back into the shared list item on every bind. For example, with
        // voiceCode "a", only items whose voice is "a" render as selected.
        voiceToneItem.isSelected = voiceCode == voiceToneItem.voice
        holder.bind(voiceToneItem)

        holder.itemView.setOnClickListener {
            // Passes the position this holder was bound with, captured when the listener was set.
            onItemClickListener?.invoke(position, voiceToneItem)
        }
    }

    override fun getItemCount(): Int = voiceToneList.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvVoiceName: TextView = itemView.findViewById(R.id.tv_voice_name)
        private val tvVoiceType: TextView = itemView.findViewById(R.id.tv_voice_type)
        private val btnSelect: TextView = itemView.findViewById(R.id.btn_select)

        fun bind(voiceToneItem: VoiceToneItem) {
            tvVoiceName.text = voiceToneItem.name
            tvVoiceType.text = voiceToneItem.gender

            // 设置选中状态的UI
            if (voiceToneItem.isSelected) {
                btnSelect.text = Bailingual.getText("selected", "已选")
                btnSelect.setTextColor(ContextCompat.getColor(itemView.context, android.R.color.white))
                btnSelect.background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_voice_tone_button_selected)
                itemView.setBackgroundResource(R.drawable.bg_voice_tone_card_selected)
            } else {
                btnSelect.text = Bailingual.getText("select_1", "选择")
                btnSelect.setTextColor(ContextCompat.getColor(itemView.context, R.color.c_1D7AFC))
                btnSelect.background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_voice_tone_button)
                itemView.setBackgroundResource(R.drawable.bg_voice_tone_card)
            }
        }
    }
}
