/*
 * Lists audio files from a fixed list of paths and shows each file's name and size. At most one
 * row shows its delete button; swipeOpenPosition tracks that row, with -1 meaning none. The
 * adapter never removes paths itself: deletion goes to onDeleteListener with the path and its
 * position. A row is opened by setDeleteButtonVisible and closed by closeSwipeButton or by tapping
 * any row.
 */
package com.melvonex.antling.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvonex.antling.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

class AudioFileAdapter(
    private val filePaths: List<String>,
    /** 删除回调(文件路径, 索引) */
    private val onDeleteListener: ((String, Int) -> Unit)? = null
) : RecyclerView.Adapter<AudioFileAdapter.ViewHolder>() {

    /** 记录哪个item的删除按钮是显示的 (-1表示没有) */
    private var swipeOpenPosition = -1

    /**
     * Only the given row is rebound here, so it shows its button on the next bind.
     */
    fun setDeleteButtonVisible(position: Int) {
        swipeOpenPosition = position
        notifyItemChanged(position)
    }



    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_audio_file, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val audioFilePath = filePaths[position]
        val audioFile = File(audioFilePath)

        holder.audioFileName.text = audioFile.name
        holder.audioFileSize.text = formatFileSize(audioFile.length())
        dateFormat.format(audioFile.lastModified())

        // 根据swipeOpenPosition显示/隐藏删除按钮
        if (position == swipeOpenPosition) {
            // Resetting translationX puts the open row back at its normal position.
            holder.btnDelete.visibility = View.VISIBLE
            holder.itemView.translationX = 0f
        } else {
            holder.btnDelete.visibility = View.GONE
        }

        // 删除按钮点击
        holder.btnDelete.setOnClickListener {
            // The position captured at bind time is passed on. Clearing the index makes the next
            // bind of any row hide its button.
            onDeleteListener?.invoke(audioFilePath, position)
            swipeOpenPosition = -1
        }

        // 点击item关闭删除按钮
        holder.itemView.setOnClickListener {
            // A tap closes whichever row is open, even when it is a different row.
            if (swipeOpenPosition != -1) {
                val oldPosition = swipeOpenPosition
                swipeOpenPosition = -1
                notifyItemChanged(oldPosition)
            }
        }
    }

    override fun getItemCount(): Int {
        return filePaths.size
    }

    fun closeSwipeButton() {
        if (swipeOpenPosition != -1) {
            val oldPosition = swipeOpenPosition
            swipeOpenPosition = -1
            notifyItemChanged(oldPosition)
        }
    }

    fun deleteFile(position: Int) {
        // Out-of-range positions are ignored without calling the listener.
        if (position < 0 || position >= filePaths.size) return
        val filePath = filePaths[position]
        onDeleteListener?.invoke(filePath, position)
    }



    /**
     * Uses 1024-based units with integer division, so 1536 bytes shows as "1 KB" and 1048575 bytes
     * as "1023 KB".
     */
    private fun formatFileSize(size: Long): String {
        return when {
            size < 1024 -> "$size B"
            size < 1024 * 1024 -> "${size / 1024} KB"
            size < 1024 * 1024 * 1024 -> "${size / (1024 * 1024)} MB"
            else -> "${size / (1024 * 1024 * 1024)} GB"
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once per holder and reused across binds.
         */
        val audioFileName: TextView = itemView.findViewById(R.id.audio_file_name)
        val audioFileSize: TextView = itemView.findViewById(R.id.audio_file_size)
        val btnDelete: ImageView = itemView.findViewById(R.id.btn_delete)
    }
}
