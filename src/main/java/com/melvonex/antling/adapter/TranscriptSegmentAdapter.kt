/*
 * Lists TranscriptSegmentEntity rows, each with a MM:SS offset, the original text and, depending
 * on displayMode, the translation. onBindViewHolder reads displayMode and targetLangCode on every
 * bind and passes them to VH.bind. DIFF matches rows by id and compares contents using the
 * entity's equals, so submitting an updated list binds again only the segments whose data changed.
 */
package com.melvonex.antling.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melvonex.antling.databinding.ItemTranscriptSegmentBinding
import com.melvonex.antling.recording.db.TranscriptSegmentEntity
import java.util.Locale

/**
 * TranscriptSegmentAdapter
 *
 * 录音转写段落列表适配器。使用 ListAdapter + DiffUtil 高效刷新。
 *
 * 显示模式：
 * - ORIGINAL_AND_TRANSLATION：展示原文 + 译文（默认）
 * - ORIGINAL_ONLY：仅展示原文
 *
 * 复用 item_transcript_segment.xml 布局。
 */
class TranscriptSegmentAdapter :
    ListAdapter<TranscriptSegmentEntity, TranscriptSegmentAdapter.VH>(DIFF) {

    enum class DisplayMode { ORIGINAL_ONLY, ORIGINAL_AND_TRANSLATION }

    /**
     * Read on every bind. Setting it does not notify the adapter, so rows already on screen keep
     * their old layout until they are bound again.
     */
    var displayMode: DisplayMode = DisplayMode.ORIGINAL_AND_TRANSLATION

    /** 目标语言编码 */
    var targetLangCode: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemTranscriptSegmentBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(position)
        val mode = displayMode
        val tLang = targetLangCode
        holder.bind(item, mode, tLang)
    }

    class VH(private val binding: ItemTranscriptSegmentBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: TranscriptSegmentEntity, mode: DisplayMode, targetLangCode: String?) {
            // 时间戳 MM:SS
            val totalSec = (item.offsetMs / 1000).toInt()
            val min = totalSec / 60
            val sec = totalSec % 60
            binding.itemSegmentTime.text = String.format(Locale.getDefault(), "%02d:%02d", min, sec)

            // 原文
            binding.itemSegmentOriginal.text = item.originalText

            // 译文
            val showTranslation = mode == DisplayMode.ORIGINAL_AND_TRANSLATION &&
                    !item.translatedText.isNullOrBlank()

            // The translation shows only in combined mode, and only when its text is not null and
            // not blank. Otherwise the view is set to GONE, which also hides text left over from a
            // recycled row.
            if (showTranslation) {
                binding.itemSegmentTranslated.visibility = View.VISIBLE
                binding.itemSegmentTranslated.text = item.translatedText
            } else {
                binding.itemSegmentTranslated.visibility = View.GONE
            }
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<TranscriptSegmentEntity>() {
            // The id identifies one segment across old and new lists; a == b uses the entity's
            // equals to decide whether a matched row must be bound again.
            override fun areItemsTheSame(a: TranscriptSegmentEntity, b: TranscriptSegmentEntity) = a.id == b.id
            override fun areContentsTheSame(a: TranscriptSegmentEntity, b: TranscriptSegmentEntity) = a == b
        }
    }
}
