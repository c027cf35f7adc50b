/*
 * Renders MediaFile entries in a ListAdapter; DiffCallback lets submitted lists be compared so
 * that only changed rows are bound again. Each row shows the file name, one info line that joins
 * size, modification time and a localized type label, and a thumbnail that Glide loads straight
 * from the file. The adapter holds a single date formatter, and every view holder shares it, which
 * is why MediaViewHolder is an inner class.
 */
package com.melvonex.antling.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.ItemMediaFileBinding
import com.melvonex.antling.model.MediaFile
import com.melvonex.antling.tools.MediaScannerUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MediaAdapter : ListAdapter<MediaFile, MediaAdapter.MediaViewHolder>(DiffCallback()) {

    // 日期格式化
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    // DiffUtil 回调：高效更新列表
    class DiffCallback : DiffUtil.ItemCallback<MediaFile>() {
        // Rows are matched by absolute path. A moved or renamed file therefore counts as one
        // removal plus one insertion, while a file at the same path with changed fields is bound
        // again in place.
        override fun areItemsTheSame(oldItem: MediaFile, newItem: MediaFile): Boolean =
            oldItem.file.absolutePath == newItem.file.absolutePath

        // Content equality relies on MediaFile's equals, which decides whether a matched row needs
        // to be bound again.
        override fun areContentsTheSame(oldItem: MediaFile, newItem: MediaFile): Boolean =
            oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val binding = ItemMediaFileBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MediaViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class MediaViewHolder(val binding: ItemMediaFileBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(mediaFile: MediaFile) {
            binding.tvFileName.text = mediaFile.file.name

            // 格式化文件大小、时间、类型（0 为图片，其余为视频）
            val fileSizeStr = MediaScannerUtil.formatFileSize(mediaFile.size)
            // Date reads modifyTime as milliseconds since the epoch and formats it in the device's
            // default time zone.
            val dateStr = dateFormat.format(Date(mediaFile.modifyTime))
            // Any type other than TYPE_IMAGE, unknown values included, gets the video label.
            val typeStr = if (mediaFile.type == MediaFile.TYPE_IMAGE) {
                Bailingual.getText("album_image", "图片")
            } else {
                Bailingual.getText("album_video", "视频")
            }
            // Produces a single line in the form size | yyyy-MM-dd HH:mm | label, with each part
            // separated by a spaced bar.
            binding.tvFileInfo.text = "$fileSizeStr | $dateStr | $typeStr"

            // 加载缩略图
            if (mediaFile.type == MediaFile.TYPE_IMAGE) {
                // 图片：直接加载文件
                Glide.with(binding.ivThumbnail)
                    .load(mediaFile.file)
                    .centerCrop()
                    .into(binding.ivThumbnail)
            } else {
                // 视频：直接加载文件
                Glide.with(binding.ivThumbnail)
                    .load(mediaFile.file)
                    .centerCrop()
                    .into(binding.ivThumbnail)
            }
        }
    }
}
