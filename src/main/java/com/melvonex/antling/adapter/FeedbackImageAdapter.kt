/*
 * Backs a feedback image grid where position 0 is always the add tile and positions 1 to n show
 * the picked images, so each adapter position is an image index plus one. Images enter through
 * addImage, which caps the list at four. Taps are reported through the two callback properties,
 * which stay no-ops until the host sets them. The delete callback receives the image index, and
 * the host can pass that index to removeImage.
 */
package com.melvonex.antling.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.melvonex.antling.R
import com.melvonex.antling.view.RoundCornerImageView
import java.io.File

/**
 * 意见反馈图片适配器
 * 用于展示可添加的图片，最多添加4张图片
 */
class FeedbackImageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_ADD_IMAGE = 0
        private const val TYPE_IMAGE = 1
    }

    private val imageList = mutableListOf<ImageItem>()
    /**
     * Once four images are held, addImage ignores further calls without error. The add tile still
     * shows, so callers use canAddImage to check first.
     */
    private val maxImageCount = 4
    
    var onAddImageClick: (() -> Unit)? = null
    var onDeleteClick: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ADD_IMAGE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_feedback_image_add, parent, false)
                AddImageViewHolder(view)
            }
            TYPE_IMAGE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_feedback_image, parent, false)
                ImageViewHolder(view)
            }
            else -> throw IllegalArgumentException("Unknown view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AddImageViewHolder -> holder.bind()
            is ImageViewHolder -> {
                // For example, adapter position 3 shows imageList[2].
                val imageItem = imageList[position - 1] // 减去添加按钮的位置
                holder.bind(imageItem, position - 1)
            }
        }
    }

    override fun getItemCount(): Int {
        return imageList.size + 1 // 包含添加按钮
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) TYPE_ADD_IMAGE else TYPE_IMAGE
    }

    fun addImage(uri: Uri, file: File? = null) {
        if (imageList.size < maxImageCount) {
            imageList.add(ImageItem(uri, file))
            // After the add, the list size equals the new row's adapter position. With one image
            // already held, the second lands at index 1 and shows at position 2.
            notifyItemInserted(imageList.size)
        }
    }

    fun removeImage(position: Int) {
        imageList.removeAt(position)
        // A full refresh rebinds every delete listener, each of which holds the index captured at
        // bind time. A narrower notify would leave later rows reporting outdated indices. An index
        // outside the list makes removeAt throw.
        notifyDataSetChanged()
    }

    /**
     * Returns a copy, so callers cannot change the adapter's list through it.
     */
    fun getImages(): List<ImageItem> = imageList.toList()

    fun getImageSize(): Int = imageList.size

    fun canAddImage(): Boolean = imageList.size < maxImageCount

    fun clear() {
        imageList.clear()
        notifyDataSetChanged()
    }

    inner class AddImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            itemView.setOnClickListener { onAddImageClick?.invoke() }
        }
    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivImage: RoundCornerImageView = itemView.findViewById(R.id.iv_image)
        private val ivDelete: ImageView = itemView.findViewById(R.id.iv_delete)

        fun bind(imageItem: ImageItem, position: Int) {
            ivImage.setImageURI(imageItem.uri)
            
            // 使用Glide加载圆角图片
            Glide.with(ivImage.context)
                .load(imageItem.uri)
                .transform(RoundedCorners(24))
                .into(ivImage)
            
            ivDelete.setOnClickListener {
                // Passes the image index captured in bind, not the adapter position.
                onDeleteClick?.invoke(position)
            }
        }
    }

    data class ImageItem(
        val uri: Uri,
        val file: File? = null
    )
}
