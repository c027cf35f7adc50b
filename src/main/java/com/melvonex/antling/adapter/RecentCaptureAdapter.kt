/*
 * Shows recent captures from a list of file paths and falls back to a single placeholder row when
 * the list is empty. updateData replaces the whole list and refreshes every row. It then reports
 * the new path count through the visibility callback so the host can show or hide the UI around
 * the list. getItemCount and getItemViewType both depend on whether imagePaths is empty: an empty
 * list gives exactly one placeholder item, and a non-empty list gives one normal item per path.
 * The inner view holders read the click callback fields only when a click happens, so a listener
 * set after binding still takes effect.
 */
package com.melvonex.antling.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.melvonex.antling.R
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.util.DateUtil
import com.mpaas.mas.adapter.api.MPLogger
import java.io.File

class RecentCaptureAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TAG = "GLASS_RecentCaptureAdapter_"
    /**
     * The adapter owns this list, and updateData copies the given elements into it, so later
     * changes to the caller's list are not seen here.
     */
    private val imagePaths = mutableListOf<String>()
    private var VIEW_TYPE_NORMAL = 0
    private val VIEW_TYPE_PLACEHOLDER = 1

    private var onImageClickListener: ((String, Int) -> Unit)? = null
    // 占位UI
    private var onPlaceholderClickListener: (() -> Unit)? = null
    /**
     * Receives the real path count, which is 0 when the list is empty, not itemCount, which is 1
     * in that case.
     */
    private var onVisibilityChanged: ((Int) -> Unit)? = null

    fun setOnVisibilityChangedListener(listener: (Int) -> Unit) {
        onVisibilityChanged = listener
    }


    // 设置实时抓拍网格图片列表点击事件
    fun setOnImageClickListener(listener: (String, Int) -> Unit) {
        onImageClickListener = listener
    }

    // 设置占位UI的点击事件
    fun setOnPlaceholderClickListener(listener: () -> Unit) {
        onPlaceholderClickListener = listener
    }

    fun updateData(paths: List<String>) {
        // The list is replaced, not appended to. A full notifyDataSetChanged is used because
        // switching between the placeholder and normal rows changes both the item count and the
        // view types.
        imagePaths.clear()
        imagePaths.addAll(paths)
        notifyDataSetChanged()

        // 触发可见性更新回调
        onVisibilityChanged?.invoke(imagePaths.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than the placeholder constant inflates a normal image row.
        if (viewType == VIEW_TYPE_PLACEHOLDER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_recent_capture_placeholder, parent, false)
            return PlaceholderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_recent_capture, parent, false)
            return ViewHolder(view)

        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder holders need no binding, since their image, texts and click handler are set
        // once in init.
        if (holder is ViewHolder) {
            // 正常项：绑定数据（确保只在非空时访问）
            if (imagePaths.isNotEmpty()) {
                val imagePath = imagePaths[position]
                holder.bind(imagePath, position)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (imagePaths.isEmpty()) VIEW_TYPE_PLACEHOLDER else VIEW_TYPE_NORMAL
    }

    override fun getItemCount(): Int {
        // Logs the raw path count each time RecyclerView asks for the item count.
        MPLogger.debug(TAG, "imagePaths size = ${imagePaths.size}")
        // For example, an empty list gives 1 (the placeholder), and three paths give 3.
        return if (imagePaths.isEmpty()) 1 else imagePaths.size
    }

    // 占位UI ViewHolder
    inner class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(R.id.item_image_view)
        // 缺省数据文字控件
        private val tvEmptyHint: TextView = itemView.findViewById(R.id.tv_empty_hint)
        private val tvEmptySubHint: TextView = itemView.findViewById(R.id.tv_empty_subhint)
        private val rootLayout: LinearLayout = itemView.findViewById(R.id.item_empty_view_layout)


        /**
         * Nothing here depends on the data, so the image, texts and click handler are set once
         * when the holder is created, not on each bind.
         */
        init {
            // 加载缺省图
            Glide.with(itemView.context)
                .load(R.drawable.ic_empty_data)
                .placeholder(android.R.color.darker_gray)
                .error(android.R.color.darker_gray)
                .into(imageView)
            // 设置多语言文字（复用Bailingual的getText方法）
            tvEmptyHint.text = Bailingual.getText("album_no_photos", "暂无照片")
            // Each text is looked up by key through Bailingual.getText, with a built-in Chinese
            // fallback passed as the second argument.
            tvEmptySubHint.text = Bailingual.getText("ui_text_9946", "去捕获你的精彩瞬间吧!")
            // 设置点击事件
            rootLayout.setOnClickListener {
                onPlaceholderClickListener?.invoke()
            }
        }
    }

    // 正常项ViewHolder
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(R.id.item_image_view)
        private val dateTextView: TextView = itemView.findViewById(R.id.item_image_date)
        /**
         * The cast requires the root view of item_recent_capture to be a FrameLayout; any other
         * root type throws ClassCastException when the holder is created.
         */
        private val rootLayout = itemView as FrameLayout

        fun bind(imagePath: String, position: Int) {
            val file = File(imagePath)
            // A path that no longer exists shows a plain gray fill and starts no Glide load. For
            // existing files, RoundedCorners(30) is a radius in pixels, applied after CenterCrop.
            if (file.exists()) {
                Glide.with(itemView.context).load(file)
                    .transform(CenterCrop(), RoundedCorners(30))
                    .placeholder(android.R.color.darker_gray).error(android.R.color.darker_gray)
                    .into(imageView)
            } else {
                imageView.setImageResource(android.R.color.darker_gray)
            }
            // The date label comes from DateUtil.formatDateFromFileName and is set whether or not
            // the file exists.
            val dateText = DateUtil.formatDateFromFileName(file)
            dateTextView.text = dateText
            // item点击事件
            rootLayout.setOnClickListener {
                // Reports the path and the adapter position captured when the row was bound.
                onImageClickListener?.invoke(imagePath, position)
            }
        }
    }
}
