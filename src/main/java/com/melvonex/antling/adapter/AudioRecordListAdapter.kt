/*
 * Shows audio record entities as a list, diffing each submitted list so only changed rows rebind.
 * Each row shows the title and a meta line built from the file path and the duration in whole
 * seconds. A tap on a row passes the entity currently at that row to the constructor callback.
 */
package com.melvonex.antling.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melvonex.antling.databinding.ItemAudioRecordBinding
import com.melvonex.antling.recording.db.AudioRecordEntity
import com.melvonex.antling.util.DateUtil

/**
 * 音频录制列表适配器
 */
class AudioRecordListAdapter(
    private val onItemClick: (AudioRecordEntity) -> Unit
) : ListAdapter<AudioRecordEntity, AudioRecordListAdapter.VH>(DIFF) {

    companion object {
        /**
         * Rows are matched by id, so an entity whose other fields change keeps its row and is only
         * rebound. Contents are compared with equals.
         */
        private val DIFF = object : DiffUtil.ItemCallback<AudioRecordEntity>() {
            override fun areItemsTheSame(a: AudioRecordEntity, b: AudioRecordEntity): Boolean = a.id == b.id
            override fun areContentsTheSame(a: AudioRecordEntity, b: AudioRecordEntity): Boolean = a == b
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemAudioRecordBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(getItem(position))
    }

    inner class VH(private val binding: ItemAudioRecordBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: AudioRecordEntity) {
            binding.itemAudioTitle.text = item.title
            binding.itemAudioMeta.text = formatMeta(item)
            binding.root.setOnClickListener { 
                // The position is read when the click happens rather than captured in bind, so the
                // callback gets the item now at that row after list updates. NO_POSITION occurs
                // while the row is being removed or before layout catches up.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(getItem(position))
                }
            }
        }
    }

    private fun formatMeta(item: AudioRecordEntity): String {
        // The fraction of a second is dropped before formatting, so 90500 ms becomes 90 seconds.
        val seconds = (item.durationMs / 1000).toInt()
        return DateUtil.formatDateTimeFromFilePath(item.filePath, seconds)
    }
}
