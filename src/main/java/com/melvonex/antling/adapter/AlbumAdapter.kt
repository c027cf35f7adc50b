/*
 * Shows a RecyclerView list that mixes date header rows (ImageGroupItem) with media tiles
 * (ImageItem), and picks the view type from each item's class. Selection state lives on the items
 * themselves, in isSelected and isSelectAll. The adapter keeps the list object passed to
 * submitList in listData, so it can walk and change those items for counting, bulk selection and
 * clearing. isSelectMode decides whether a tile tap opens the item through onImageClick or toggles
 * its check mark. Each toggle, header select-all or exit from select mode reports the new selected
 * count through onSelectCountChange.
 */
package com.melvonex.antling.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.melvonex.antling.R
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.AdapterAlbumDateHeaderBinding
import com.melvonex.antling.databinding.AdapterAlbumImageBinding
import com.melvonex.antling.model.ImageGroupItem
import com.melvonex.antling.model.ImageItem
import com.melvonex.antling.model.MediaFile
import java.util.Calendar

/**
 * onSelectCountChange receives the number of selected ImageItems whenever the selection changes,
 * and 0 when select mode is turned off.
 */
class AlbumAdapter(
    private val context: Context,
    private val onSelectCountChange: (Int) -> Unit
) : ListAdapter<Any, RecyclerView.ViewHolder>(DiffCallback()) {

    companion object {
        /**
         * Only ImageGroupItem maps to the header type; every other item is treated as an image.
         */
        private const val VIEW_TYPE_DATE = 0
        private const val VIEW_TYPE_IMAGE = 1
    }

    /** 是否处于选择模式（true=多选，false=普通点击） */
    var isSelectMode: Boolean = false
        set(value) {
            // The full rebind requested here runs on the next layout pass, so the clearing below
            // is already applied when the rows redraw.
            field = value
            // 选择模式变化时刷新所有item
            notifyDataSetChanged()
            // 退出选择模式时，清空所有选中状态
            if (!value) {
                clearAllSelection()
                // Turning select mode on does not call the callback; only leaving it reports 0.
                onSelectCountChange.invoke(0)
            }
        }

    // 点击回调
    private var onImageClick: ((ImageItem) -> Unit)? = null
    // 长按回调
    private var onImageLongClick: ImageLongClick? = null

    /**
     * This holds the same list object given to submitList, so the items changed here are the ones
     * ListAdapter displays. It is null if null was submitted.
     */
    private var listData: MutableList<Any>? = ArrayList()

    /**
     * Builds a new filtered list on each call, or returns null when listData is null.
     */
    private fun getAllImageItems(): List<ImageItem>? = listData?.filterIsInstance<ImageItem>()

    private var isSelectAllMode = false

    /** 刷新全选文字显示 */
    private fun refreshSelectAllText(binding: AdapterAlbumDateHeaderBinding) {
        // The !! throws if listData is null. With 3 of 3 images selected the "cancel all" text
        // shows; with 0 images, totalCount > 0 fails and "select all" shows.
        val totalCount = getAllImageItems()!!.size
        val selectedCount = getAllImageItems()!!.count { it.isSelected }
        isSelectAllMode = (selectedCount == totalCount && totalCount > 0)

        binding.itemAlbumSelectAllTv.text = if (isSelectAllMode) {
            Bailingual.getText("select_all_1", "取消全选")
        } else {
            Bailingual.getText("select_all", "全选")
        }
    }

    /** 设置点击回调 */
    fun setOnImageClick(listener: (ImageItem) -> Unit) {
        onImageClick = listener
    }

    /** 设置长按回调 */
    fun setOnImageLongClick(listener: ImageLongClick) {
        onImageLongClick = listener
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Any non-header item falls to the image type, which onBindViewHolder then casts to
        // ImageItem.
        return when (item ) {
            is ImageGroupItem -> VIEW_TYPE_DATE
            else -> VIEW_TYPE_IMAGE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_DATE -> {
                val binding = AdapterAlbumDateHeaderBinding.inflate(inflater, parent, false)
                DateHeaderViewHolder(binding)
            }
            VIEW_TYPE_IMAGE -> {
                val binding = AdapterAlbumImageBinding.inflate(inflater, parent, false)
                ImageViewHolder(binding)
            }
            else -> throw IllegalArgumentException("未知的ViewType: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // These casts depend on getItemViewType and onCreateViewHolder pairing headers with
        // DateHeaderViewHolder and images with ImageViewHolder.
        when (holder) {
            is DateHeaderViewHolder -> holder.bind(item as ImageGroupItem)
            is ImageViewHolder -> holder.bind(item as ImageItem)
        }
    }


    /** 日期标题ViewHolder */
    inner class DateHeaderViewHolder(private val binding: AdapterAlbumDateHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ImageGroupItem) {
            binding.tvDateHeader.text = formatDateString(item.date)

            // The label follows the stored isSelectAll flag, not a count of the selected images.
            if (item.isSelectAll){
                binding.itemAlbumSelectAllTv.text =  Bailingual.getText("select_all_1", "取消全选")
            }else{
                binding.itemAlbumSelectAllTv.text =  Bailingual.getText("select_all", "全选")
            }

            // Tapping the label selects or clears every ImageItem whose date string equals this
            // header's date, then flips the header flag. notifyDataSetChanged redraws the check
            // marks on all rows.
            binding.itemAlbumSelectAllTv.setOnClickListener {
                //判断当前是全选还是取消全选
                if (item.isSelectAll){
                    listData?.forEach { entry ->
                        if (entry is ImageItem && entry.date == item.date){
                            entry.isSelected = false
                        }
                    }
                    item.isSelectAll = false
                    binding.itemAlbumSelectAllTv.text = Bailingual.getText("select_all", "全选")
                } else {
                    listData?.forEach { entry ->
                        if (entry is ImageItem && entry.date == item.date){
                            entry.isSelected = true
                        }
                    }
                    item.isSelectAll = true
                    binding.itemAlbumSelectAllTv.text = Bailingual.getText("select_all_1", "取消全选")
                }
                notifyDataSetChanged()
                onSelectCountChange.invoke(getSelectedCount())
            }

            // 仅在选择模式下显示全选按钮
            binding.itemAlbumSelectAllTv.visibility = if (isSelectMode) View.VISIBLE else View.GONE
        }

        /**
         * Expects a string with exactly three "-" separated numeric parts; any other shape is
         * returned unchanged. Because each part is parsed to an int, leading zeros do not affect
         * the match. A non-numeric part throws, and the catch returns the raw string.
         */
        private fun formatDateString(dateStr: String): String {
            return try {
                val parts = dateStr.split("-")
                if (parts.size != 3) return dateStr

                val year = parts[0].toInt()
                val month = parts[1].toInt()
                val day = parts[2].toInt()

                val calendar = Calendar.getInstance()
                val currentYear = calendar.get(Calendar.YEAR)
                // Calendar.MONTH is zero-based, so 1 is added to compare with the parsed month.
                val currentMonth = calendar.get(Calendar.MONTH) + 1
                val currentDay = calendar.get(Calendar.DATE)

                when {
                    year == currentYear && month == currentMonth && day == currentDay -> Bailingual.getText("today_1", "今天")
                    else -> {
                        // Calendar.add handles rollover, so the day before the first of a month or
                        // year resolves to the previous month or year.
                        calendar.add(Calendar.DATE, -1)
                        val yestYear = calendar.get(Calendar.YEAR)
                        val yestMonth = calendar.get(Calendar.MONTH) + 1
                        val yestDay = calendar.get(Calendar.DATE)
                        if (year == yestYear && month == yestMonth && day == yestDay) Bailingual.getText("yesterday", "昨天")
                        else dateStr
                    }
                }
            } catch (e: Exception) {
                dateStr
            }
        }
    }

    /** 长按回调 */
    interface ImageLongClick{
        /**
         * The callback carries no item, so the listener cannot tell which tile was long-pressed.
         */
        fun setImageLongClick()
    }
    /** 图片ViewHolder */
    inner class ImageViewHolder(private val binding: AdapterAlbumImageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(imageItem: ImageItem) {
            val isVideo = imageItem.mediaFile?.type == MediaFile.TYPE_VIDEO
            val duration = imageItem.mediaFile?.duration
            // The duration label appears only for video files that have a non-empty duration
            // string.
            if (isVideo && !duration.isNullOrEmpty()) {
                binding.tvVideoTime.visibility = View.VISIBLE
                binding.tvVideoTime.text = duration
            } else {
                binding.tvVideoTime.visibility = View.GONE
            }
            // Glide loads the file scaled to 300x300, caches both the source and the resized
            // result on disk, and uses system drawables while loading and on failure.
            Glide.with(binding.ivImage.context)
                .load(imageItem.mediaFile?.file)
                .override(300, 300)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(android.R.drawable.ic_menu_gallery)
                .error(android.R.drawable.ic_delete)
                .into(binding.ivImage)
            //选择模式
            if (isSelectMode){
                binding.ivCheck.setImageResource(
                    if (imageItem.isSelected) R.drawable.ic_selected else R.drawable.ic_unselect
                )
            }
            // The check icon is set only in select mode; otherwise it is hidden.
            binding.ivCheck.visibility = if (isSelectMode) View.VISIBLE else View.GONE


            /** 核心交互 */
            // 点击：根据模式处理
            binding.ivImage.setOnClickListener {
                // In select mode the tap redraws only this tile's icon and then reports the
                // recounted total.
                if (isSelectMode) {
                    // 多选模式：切换选中状态
                    imageItem.isSelected = !imageItem.isSelected
                    binding.ivCheck.setImageResource(
                        if (imageItem.isSelected) R.drawable.ic_selected else R.drawable.ic_unselect
                    )

                    //回调显示选中数量
                    onSelectCountChange.invoke(getSelectedCount())
                } else {
                    // 非选择模式：交给点击回调
                    onImageClick?.invoke(imageItem)
                }
            }

            // 长按：通知长按回调
            binding.ivImage.setOnLongClickListener {
                onImageLongClick?.setImageLongClick()
                // Returning true consumes the long press, so no click is delivered afterwards.
                true
            }
        }
    }

    /**
     * Items are mutable and shared with listData, so selection flags survive a resubmit of the
     * same objects.
     */
    override fun submitList(list: MutableList<Any>?) {
        // Switches to the new list object; the previously held list is left untouched.
        listData = list
        notifyDataSetChanged()
        super.submitList(list)
    }

    /** 获取选中数量（核心） */
    fun getSelectedCount(): Int {
        // Counts only ImageItems and returns 0 when no list is held.
        return listData?.count { it is ImageItem && it.isSelected }?:0
    }

    /** 清空全部选中（核心） */
    private fun clearAllSelection() {
        getAllImageItems()?.forEach { it.isSelected = false }
        // Header flags are reset too, so every header label shows "select all" again.
        listData?.filterIsInstance<ImageGroupItem>()?.forEach { it.isSelectAll = false }
    }

    /**
     * Headers match by date and images by id; a header and an image never match.
     */
    class DiffCallback : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            return if (oldItem is ImageGroupItem && newItem is ImageGroupItem) {
                oldItem.date == newItem.date
            } else if (oldItem is ImageItem && newItem is ImageItem) {
                oldItem.id == newItem.id
            } else {
                false
            }
        }

        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
            // Relies on the equals implementation of the item classes.
            return oldItem == newItem
        }
    }
}
