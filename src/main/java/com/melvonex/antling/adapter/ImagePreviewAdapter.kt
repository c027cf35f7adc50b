/*
 * Shows a paged list of images and local videos, one ImageItem per RecyclerView row. Images load
 * through Glide into an image view, and each video holder gets its own ExoPlayer. onBindViewHolder
 * records each holder under its position, binds it, and warms Glide's cache for the neighbouring
 * items. A holder becomes the adapter's current player when its isPlaying flag is set true, and
 * the adapter's playback methods (progress, seek, toggle, mute) forward to that holder or return
 * 0/false when there is none. Recycling drops the holder from the position map, clears the current
 * reference if it matches, and releases its player through reset().
 */
package com.melvonex.antling.adapter

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.melvonex.antling.R
import com.melvonex.antling.databinding.ItemImagePreviewBinding
import com.melvonex.antling.model.ImageItem
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.melvonex.antling.model.MediaFile
import com.mpaas.mas.adapter.api.MPLogger
import java.io.File

/**
 * The Context is used only for Glide preloads; bound views load through their own view context.
 */
class ImagePreviewAdapter(private val context: Context) :
    ListAdapter<ImageItem, ImagePreviewAdapter.PreviewViewHolder>(DiffCallback()) {
    
    val TAG: String = "GLASS_ImagePreviewAdapter_"
    
    // 用于跟踪当前播放的视频ViewHolder
    private var currentPlayingViewHolder: PreviewViewHolder? = null
    
    // 用于存储 position 到 ViewHolder 的映射关系
    private val viewHolderMap = mutableMapOf<Int, PreviewViewHolder>()
    
    // 用于通知播放状态变化的回调
    var onPlayStateChanged: ((Boolean) -> Unit)? = null
    
    // 播放器准备好的回调
    var onPlayerReady: ((position: Int, duration: Int) -> Unit)? = null
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewViewHolder {
        val binding = ItemImagePreviewBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return PreviewViewHolder(binding)
    }
    
    /**
     * The entry is rewritten on every bind, so a position points at the latest holder bound there;
     * entries leave the map only in onViewRecycled.
     */
    override fun onBindViewHolder(holder: PreviewViewHolder, position: Int) {
        // 保存 ViewHolder 与 position 的映射关系
        viewHolderMap[position] = holder
        
        val item = getItem(position)
        
        holder.bind(item)
        
        // 预加载相邻的图片（前一页和后一页）
        preloadNextItem(position)
    }
    
    /**
     * The reference is kept after a pause, so the adapter's getters keep reading that holder's
     * player until it is recycled or another holder starts playing.
     */
    fun getCurrentPlayingViewHolder(): PreviewViewHolder? = currentPlayingViewHolder
    
    /**
     * Pauses only the holder last marked as playing; other holders are untouched.
     */
    fun pauseCurrentVideo() {
        currentPlayingViewHolder?.pauseVideo()
    }
    
    /**
     * 预加载相邻的图片项
     */
    private fun preloadNextItem(currentPosition: Int) {
        // 预加载后一页
        if (currentPosition + 1 < currentList.size) {
            // Example: with 3 items, binding position 0 preloads only item 1, position 1 preloads
            // items 2 and 0, and position 2 preloads only item 1.
            val nextItem = currentList[currentPosition + 1]
            preloadItem(nextItem)
        }
        
        // 预加载前一页
        if (currentPosition - 1 >= 0) {
            val prevItem = currentList[currentPosition - 1]
            preloadItem(prevItem)
        }
    }
    
    /**
     * 预加载指定的图片项
     */
    private fun preloadItem(item: ImageItem) {
        // Videos are loaded by absolute file path; a video item without a file preloads nothing.
        if (item.mediaFile?.type == MediaFile.TYPE_VIDEO) {
            // 视频：按文件路径预加载
            val videoPath = item.mediaFile?.file?.absolutePath
            if (videoPath != null) {
                Glide.with(context)
                    .load(videoPath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .preload()
            }
        } else {
            // 预加载图片
            val imageSource = item.imageUrl ?: item.mediaFile?.file
            // imageUrl takes priority over the local file, the same source choice bind() makes for
            // images.
            Glide.with(context)
                .load(imageSource)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .preload()
        }
    }
    
    override fun onViewRecycled(holder: PreviewViewHolder) {
        // 清理映射关系
        val iterator = viewHolderMap.iterator()
        // A holder can sit under more than one position if it was rebound without being recycled,
        // so every matching entry is removed, deleting through the iterator while looping.
        while (iterator.hasNext()) {
            if (iterator.next().value == holder) {
                iterator.remove()
            }
        }
        super.onViewRecycled(holder)
        // Clearing the reference before reset() stops the adapter-level controls from reaching a
        // player that reset() is about to release.
        if (currentPlayingViewHolder == holder) currentPlayingViewHolder = null
        // reset() releases the ExoPlayer and clears currentVideoPath, so the next video bind on
        // this holder builds a fresh player.
        holder.reset()
    }
    
    /**
     * 重置指定位置的 ViewHolder 的缩放
     */
    fun resetZoomForPosition(position: Int) {
        // Only positions currently in the map are affected; a recycled or never-bound position
        // does nothing.
        viewHolderMap[position]?.binding?.ivImage?.resetMatrix()
    }
    
    /**
     * 获取当前播放进度
     */
    fun getCurrentProgress(): Int {
        // Milliseconds from ExoPlayer narrowed to Int; 0 when no holder has been marked playing.
        return currentPlayingViewHolder?.getPlayCurrentProgress() ?: 0
    }
    
    /**
     * 获取视频总时长
     */
    fun getDuration(): Int {
        return currentPlayingViewHolder?.getDuration() ?: 0
    }
    
    /**
     * 跳转到指定位置
     */
    fun seekToPosition(progress: Int) {
        currentPlayingViewHolder?.seekTo(progress)
    }
    
    /**
     * 播放/暂停切换
     */
    fun togglePlayPause() {
        currentPlayingViewHolder?.togglePlayPause()
    }
    
    /**
     * 获取播放状态
     */
    fun isPlaying(): Boolean {
        // Reflects the holder's own flag, not the ExoPlayer state; the flag turns false on pause,
        // STATE_ENDED and reset.
        return currentPlayingViewHolder?.isPlaying ?: false
    }
    
    /**
     * 静音/取消静音
     */
    fun setMute(muted: Boolean) {
        currentPlayingViewHolder?.setMute(muted)
    }
    
    /**
     * Inner so it can set the adapter's current holder and invoke the adapter's callbacks.
     */
    inner class PreviewViewHolder(val binding: ItemImagePreviewBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Path last passed to setupPlayer; rebinding the same path keeps the existing player and
         * its playback position.
         */
        private var currentVideoPath: String? = null
        /**
         * Setting true makes this holder the adapter's current one; setting false leaves that
         * reference unchanged.
         */
        var isPlaying = false
            set(value) {
                field  = value
                if (value) {
                    // 通知adapter当前播放的ViewHolder
                    currentPlayingViewHolder = this@PreviewViewHolder
                }
            }
        var player: ExoPlayer? = null
        /**
         * Tracks whether ivPlay is shown; tapping the player view flips it.
         */
        var isShowPlayControl: Boolean = true
        /**
         * Kept so the next bind can clear a pending Glide request before the view is reused.
         */
        private var imageTarget: CustomTarget<android.graphics.drawable.Drawable>? = null
        private var playerListener: Player.Listener? = null
        fun bind(item: ImageItem) {
            // Clearing the old target cancels an in-flight load so it cannot land on this view
            // after rebinding; Glide then calls that target's onLoadCleared.
            imageTarget?.let { Glide.with(binding.ivImage.context).clear(it) }
            imageTarget = null
            // 视频：显示播放器
            if (item.mediaFile?.type == MediaFile.TYPE_VIDEO) {
                binding.playerView.visibility = View.VISIBLE
                binding.ivPlay.visibility = View.VISIBLE // 确保播放图标可见
                binding.ivImage.visibility = View.GONE
                
                // A video item without a file switches the views but sets up no player and no new
                // click listeners.
                val data = item.mediaFile?.file?.absolutePath
                
                data?.let { videoPath ->
                    if (videoPath != currentVideoPath) {
                        // setupPlayer runs only when the path changes, so a rebind of the same
                        // video does not re-prepare it.
                        currentVideoPath = videoPath
                        // 初始化ExoPlayer
                        setupPlayer(videoPath, binding.itemBgView)
                    }
                    
                    // 设置播放/暂停按钮点击事件
                    binding.ivPlay.setOnClickListener {
                        if (isPlaying) {
                            player?.pause()
                            binding.ivPlay.setImageResource(R.drawable.ic_ant_video_play)
                            isPlaying = false
                            onPlayStateChanged?.invoke(false)
                        } else {
                            // Position at or past the duration means playback ended, so it rewinds
                            // and prepares again before playing; with no player both sides are 0
                            // and the calls do nothing.
                            if ((player?.currentPosition ?: 0L) >= (player?.duration ?: 0L)) {
                                player?.seekTo(0L)
                                player?.prepare()
                            }
                            player?.setPlayWhenReady(true)
                            player?.play()
                            binding.ivPlay.setImageResource(R.drawable.ic_video_play_stop)
                            // Setting the flag through its setter registers this holder as the
                            // adapter's current one before the callback runs.
                            isPlaying = true
                            onPlayStateChanged?.invoke(true)
                        }
                    }
                    
                    // 点击播放器区域切换播放按钮的显示
                    binding.playerView.setOnClickListener {
                        // Example: the first tap with isShowPlayControl true hides ivPlay and
                        // stores false; the next tap shows it again and stores true.
                        binding.ivPlay.visibility = if (isShowPlayControl) View.GONE else View.VISIBLE
                        isShowPlayControl = !isShowPlayControl
                    }
                }
            } else {
                // 图片：隐藏视频播放器
                binding.itemBgView.visibility = View.GONE
                // The image branch does not touch the player, so any player created earlier stays
                // attached to playerView while it is hidden.
                binding.playerView.visibility = View.GONE
                binding.ivPlay.visibility = View.GONE
                //隐藏图片元素，等待加载完成以后再显示
                binding.ivImage.visibility = View.INVISIBLE
                
                // 加载高清原图
                val imageSource = item.imageUrl ?: item.mediaFile?.file
                // 使用 CustomTarget 来监听加载完成
                binding.ivImage.setImageDrawable(null) // 清空之前的图片
                // ivImage stays INVISIBLE until one of the target callbacks makes it visible, so
                // the emptied view stays hidden while the load is pending.
                imageTarget = Glide.with(binding.ivImage.context)
                    .load(imageSource)
                    .into(object : CustomTarget<android.graphics.drawable.Drawable>() {
                        override fun onResourceReady(
                            resource: android.graphics.drawable.Drawable,
                            transition: Transition<in android.graphics.drawable.Drawable>?
                        ) {
                            // 图片加载完成，设置图片并显示
                            binding.ivImage.setImageDrawable(resource)
                            binding.ivImage.post {
                                binding.ivImage.visibility = View.VISIBLE
                            }
                        }
                        
                        // Called when Glide clears this target, for example at the next bind;
                        // shows the placeholder, which may be null.
                        override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {
                            binding.ivImage.setImageDrawable(placeholder)
                            binding.ivImage.visibility = View.VISIBLE
                        }
                        
                        override fun onLoadFailed(errorDrawable: android.graphics.drawable.Drawable?) {
                            binding.ivImage.setImageDrawable(errorDrawable)
                            binding.ivImage.post {
                                binding.ivImage.visibility = View.VISIBLE
                            }
                        }
                    })
            }
        }
        
        /**
         * Reuses the holder's player when present and only swaps its media item, so repeated calls
         * on one holder share one ExoPlayer.
         */
        private fun setupPlayer(videoPath: String,bgView: View) {
            try {
                if (player == null) {
                    player = ExoPlayer.Builder(binding.root.context).build()
                    binding.playerView.player = player
                }
                
                val mediaItem = MediaItem.fromUri(Uri.fromFile(File(videoPath)))
                player?.setMediaItem(mediaItem)
                player?.prepare()
                // Prepared but not started; playback begins only from the play button or
                // togglePlayPause.
                player?.setPlayWhenReady(false)
                
                // 设置播放器监听器
                playerListener?.let { player?.removeListener(it) }
                // The previous listener is removed first so the player carries only one listener
                // from this holder.
                playerListener = object : Player.Listener {
                    override fun onRenderedFirstFrame() {
                    }
                    
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        when (playbackState) {
                            Player.STATE_READY -> {
                                // Duration in milliseconds narrowed to Int; STATE_READY can be
                                // reached again, for example after a seek, so onPlayerReady may
                                // fire more than once for one video, and bindingAdapterPosition
                                // can be NO_POSITION if the holder is no longer bound.
                                val duration = player?.duration?.toInt() ?: 0
                                MPLogger.debug(TAG, "播放器准备好，duration=$duration, isPlaying=$isPlaying")
                                // 通知播放器准备好
                                onPlayerReady?.invoke(bindingAdapterPosition, duration)
                                // 播放器准备好了，隐藏加载动画
                                bgView.visibility = View.GONE
                            }
                            // On end the holder returns to its paused look: flag false, controls
                            // shown and the play icon restored.
                            Player.STATE_ENDED -> {
                                isPlaying = false
                                isShowPlayControl = true
                                binding.ivPlay.visibility = View.VISIBLE
                                binding.ivPlay.setImageResource(R.drawable.ic_ant_video_play)
                                binding.playerView.visibility = View.VISIBLE
                                onPlayStateChanged?.invoke(false)
                            }
                        }
                    }
                    
                    // The parameter shadows the holder's isPlaying; this forwards the player's
                    // value without changing the holder flag, so listeners can receive it as well
                    // as the call made from the click handler.
                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        MPLogger.info(TAG, "播放状态变化：$isPlaying, currentPosition=${player?.currentPosition}, duration=${player?.duration}")
                        onPlayStateChanged?.invoke(isPlaying)
                    }
                }.also { player?.addListener(it) }
                
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        
        private fun getVideoThumbnail(videoPath: String): Bitmap? {
            val retriever = MediaMetadataRetriever()
            return try {
                retriever.setDataSource(videoPath)
                retriever.getFrameAtTime()
            } catch (e: Exception) {
                null
            } finally {
                runCatching { retriever.release() }
            }
        }
        
        fun reset() {
            try {
                // The player is nulled after release, so later player?. calls do nothing until
                // setupPlayer builds a new one.
                player?.stop()
                player?.release()
                player = null
            } catch (e: Exception) {
                // 释放播放器失败时忽略
            }
            isPlaying = false
            isShowPlayControl = true
            currentVideoPath = null
            
            // 显示状态
            binding.itemBgView.visibility = View.VISIBLE
            binding.ivPlay.setImageResource(R.drawable.ic_ant_video_play)
            binding.ivImage.visibility = View.VISIBLE
            binding.playerView.visibility = View.VISIBLE
            binding.ivPlay.visibility = View.VISIBLE
            binding.ivImage.setImageDrawable(null)
            
            // 重置缩放
            binding.ivImage.post {
                binding.ivImage.resetMatrix()
            }
        }
        
        /**
         * 获取当前播放进度
         */
        fun getPlayCurrentProgress(): Int {
            // Milliseconds narrowed from Long to Int.
            return player?.currentPosition?.toInt() ?: 0
        }
        
        /**
         * 获取视频总时长
         */
        fun getDuration(): Int {
            return player?.duration?.toInt() ?: 0
        }
        
        /**
         * 跳转到指定位置
         */
        fun seekTo(progress: Int) {
            try {
                // progress is taken as milliseconds and widened to Long.
                player?.seekTo(progress.toLong())
            } catch (e: Exception) {
                // 忽略错误
            }
        }
        
        /**
         * 播放/暂停切换
         */
        fun togglePlayPause() {
            // Unlike the ivPlay click handler, this does not call setPlayWhenReady or
            // onPlayStateChanged; the player listener's onIsPlayingChanged reports the change
            // instead.
            if (isPlaying) {
                player?.pause()
                binding.ivPlay.setImageResource(R.drawable.ic_ant_video_play)
            } else {
                if ((player?.currentPosition ?: 0L) >= (player?.duration ?: 0L)) {
                    player?.seekTo(0L)
                    player?.prepare()
                }
                player?.play()
                binding.ivPlay.setImageResource(R.drawable.ic_video_play_stop)
                
                // 延迟隐藏图片和播放按钮
                binding.ivImage.postDelayed({
                    if (isPlaying) {
                        binding.ivImage.visibility = View.GONE
                        binding.ivPlay.visibility = View.GONE
                        isShowPlayControl = false
                    }
                }, 100)
            }
            // Flipped last; when it becomes true the setter registers this holder as the adapter's
            // current one.
            isPlaying = !isPlaying
        }
        
        /**
         * 静音/取消静音
         */
        fun setMute(muted: Boolean) {
            try {
                if (muted) {
                    // Volume 0f silences and 1f restores full volume; with no player nothing
                    // happens.
                    player?.volume = 0f
                } else {
                    player?.volume = 1f
                }
            } catch (e: Exception) {
                // 忽略错误
            }
        }
        
        /**
         * 暂停视频
         */
        fun pauseVideo() {
            // Leaves the adapter's current-holder reference in place, so getters still read this
            // paused player.
            player?.pause()
            isPlaying = false
            binding.ivPlay.setImageResource(R.drawable.ic_ant_video_play)
            binding.ivPlay.visibility = View.VISIBLE
            isShowPlayControl = true
        }
    }
    
    class DiffCallback : DiffUtil.ItemCallback<ImageItem>() {
        override fun areItemsTheSame(oldItem: ImageItem, newItem: ImageItem): Boolean {
            // Items match by id, so a changed item with the same id is updated in place rather
            // than removed and inserted.
            return oldItem.id == newItem.id
        }
        
        override fun areContentsTheSame(oldItem: ImageItem, newItem: ImageItem): Boolean {
            // Uses ImageItem's equals; any difference it reports causes the row to be rebound.
            return oldItem == newItem
        }
    }
}
