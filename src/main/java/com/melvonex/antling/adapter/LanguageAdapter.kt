/*
 * Shows a fixed list of LanguageItem entries and highlights at most one row, chosen by index. The
 * host moves the highlight through setSelectedPosition and receives taps through the click
 * callback. A tap does not change the selection by itself, so the caller must call
 * setSelectedPosition to move the highlight. onBindViewHolder compares each row's position with
 * selectedPosition and passes the result to ViewHolder.bind, which switches the check icon and
 * background.
 */
package com.melvonex.antling.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvonex.antling.R
import com.melvonex.antling.model.response.LanguageItem

/**
 * 语言选择适配器
 */
class LanguageAdapter(
    private val languageList: List<LanguageItem>
) : RecyclerView.Adapter<LanguageAdapter.ViewHolder>() {

    /**
     * -1 equals RecyclerView.NO_POSITION, so a new adapter highlights no row until
     * setSelectedPosition is called.
     */
    private var selectedPosition: Int = -1
    private var onItemClickListener: ((Int, LanguageItem) -> Unit)? = null

    /**
     * 设置选中位置
     */
    fun setSelectedPosition(position: Int) {
        // Only the old and new rows are redrawn, not the whole list; for example, moving from 1 to
        // 3 notifies rows 1 and 3. An index equal to NO_POSITION, or at or past itemCount, is
        // skipped.
        val oldPosition = selectedPosition
        selectedPosition = position
        if (oldPosition != RecyclerView.NO_POSITION && oldPosition < itemCount) {
            notifyItemChanged(oldPosition)
        }
        if (selectedPosition != RecyclerView.NO_POSITION && selectedPosition < itemCount) {
            notifyItemChanged(selectedPosition)
        }
    }

    /**
     * 设置点击监听器
     */
    fun setOnItemClickListener(listener: (Int, LanguageItem) -> Unit) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_language, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = languageList[position]
        holder.bind(item, position == selectedPosition)
        // The listener is set again on every bind and reports the position and item captured when
        // the row was bound.
        holder.itemView.setOnClickListener {
            onItemClickListener?.invoke(position, item)
        }
    }

    override fun getItemCount(): Int = languageList.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvLanguageName: TextView = itemView.findViewById(R.id.tv_language_name)
        private val tvLanguageCode: TextView = itemView.findViewById(R.id.tv_language_code)
        private val ivSelected: ImageView = itemView.findViewById(R.id.iv_selected)

        fun bind(languageItem: LanguageItem, isSelected: Boolean) {
            tvLanguageName.text = languageItem.name
            tvLanguageCode.text = languageItem.nameEn
            // 更新选中状态
            ivSelected.visibility = if (isSelected) View.VISIBLE else View.GONE
            // Both the check icon and the background follow isSelected, so a recycled row that was
            // highlighted is reset when it is bound again as unselected.
            val dynamicDrawableResId = if (isSelected) R.drawable.bg_language_choice else R.drawable.bg_setting_card
            itemView.setBackgroundResource(dynamicDrawableResId)
        }

    }
}
