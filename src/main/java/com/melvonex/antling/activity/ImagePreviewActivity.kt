/*
 * Shows a swipeable full-screen pager of images and videos passed in through the intent. It adds a
 * date and time header, a bottom menu whose download and delete actions work on the current item,
 * and playback controls for videos. Data enters through the two start helpers as a serialized list
 * plus a start index. initData reads them first, then sets localized labels, builds the pager and
 * adapter, and finally wires listeners. currentPosition is the shared state: the page callback
 * moves it, and download, delete, seek, mute and play all read it. While a video plays, a
 * main-thread runnable polls the adapter every second to move the seek bar.
 */
package com.melvonex.antling.activity

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.PermissionUtils
import com.melvonex.antling.R
import com.melvonex.antling.adapter.ImagePreviewAdapter
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.ActivityImagePreviewBinding
import com.melvonex.antling.dialog.PermissionGuideDialog
import com.melvonex.antling.model.ImageItem
import com.melvonex.antling.model.MediaFile
import com.melvonex.antling.util.PermissionType
import com.mpaas.mas.adapter.api.MPLogger
import java.io.File

class ImagePreviewActivity : BaseActivity<ActivityImagePreviewBinding>() {

    /**
     * Filled from the intent and replaced by a shorter copy after each successful delete; every
     * position lookup in the class indexes into this list.
     */
    private lateinit var imageList: List<ImageItem>
    /**
     * Index of the page on screen, set from the intent, by onPageSelected and by
     * deleteCurrentImage. Most readers use getOrNull or a size check, so an out-of-range value
     * turns their action into a no-op.
     */
    private var currentPosition: Int = 0
    /**
     * Kept as a field so the adapter callbacks and the polling runnable can reach it; several
     * methods instead read the adapter back from viewPager2, which onDestroy clears.
     */
    private var adapter: ImagePreviewAdapter? = null
    private val TAG = "GLASS_ImagePreviewActivity_"
    private val REQUEST_PERMISSION_CODE = 1001

    /**
     * Starts at -1, so the first onPageSelected skips the zoom reset because there is no earlier
     * page yet.
     */
    private var previousPosition: Int = -1
    private var isControlVisible = false // 控制条是否可见
    /**
     * The single pending polling task; startProgressUpdate cancels any earlier one before posting,
     * so only one chain of posts exists at a time.
     */
    private var updateProgressRunnable: Runnable? = null // 进度更新任务
    /**
     * Bound to the main looper, so the polling runnable updates views on the UI thread.
     */
    private val handler = android.os.Handler(android.os.Looper.getMainLooper())
    private val UPDATE_INTERVAL = 1000L // 1秒更新一次进度
    private var isMuted = false // 静音状态
    /**
     * Read from the SHOW_MENU extra, defaulting to true; initViewPager uses it to show or hide the
     * bottom menu container.
     */
    private var showMen = true // 是否底部显示菜单

    override fun getLayoutId(): Int {
        return R.layout.activity_image_preview
    }

    /**
     * The order matters: initViewPager reads imageList and showMen, which getIntentData fills.
     * getIntentData can call finish() for an empty list, but the later steps still run; they then
     * work on an empty list, which the size checks and getOrNull lookups tolerate.
     */
    override fun initData() {
        getIntentData()
        initBailingualTexts()
        initViewPager()
        initListeners()
    }

    /**
     * 初始化多语言文本
     */
    private fun initBailingualTexts() {
        mBinding.tvDownload.text = Bailingual.getText("download", "下载")
        mBinding.tvShare.text = Bailingual.getText("share", "分享")
        mBinding.tvDelete.text = Bailingual.getText("delete", "删除")
    }

    private fun getIntentData() {
        // The cast only checks that the extra is a List; element types are not verified. A missing
        // extra or any non-List value falls back to an empty list.
        @Suppress("UNCHECKED_CAST")
        imageList = intent.getSerializableExtra(EXTRA_IMAGE_LIST) as? List<ImageItem> ?: emptyList()
        // A missing position defaults to the first page; the value is not range-checked here.
        currentPosition = intent.getIntExtra(EXTRA_CURRENT_POSITION, 0)
        showMen = intent.getBooleanExtra(SHOW_MENU, true)
        if (imageList.isEmpty()) {
            Toast.makeText(this, Bailingual.getText("album_image_10", "暂无图片"), Toast.LENGTH_SHORT).show()
            finish()
            return
        }
    }

    private fun initViewPager() {
        if (showMen) {
            mBinding.menuContainer.visibility = View.VISIBLE
        } else {
            mBinding.menuContainer.visibility = View.GONE
        }
        // 初始化进度条
        initVideoProgressBar()

        // When a video starts, the activity-wide mute flag is reapplied, polling starts, and the
        // control bar is shown again, because resetVideoProgress hides it on every page change.
        // When playback stops, polling stops. The play icon follows the state in both cases.
        adapter = ImagePreviewAdapter(this)
        // 设置播放状态变化回调
        adapter?.onPlayStateChanged = { isPlaying ->
            if (isPlaying) {
                adapter?.setMute(isMuted)
                startProgressUpdate()
                mBinding.videoControlContainer.visibility = View.VISIBLE
            } else {
                stopProgressUpdate()
            }
            // 更新按钮图标
            updatePlayButtonIcon(isPlaying)
        }
        // 设置播放器就绪回调，当视频加载完成时设置时长
        adapter?.onPlayerReady = { position, duration ->
            val currentItem = imageList.getOrNull(currentPosition)
            // The duration is applied only for the current page's video: the neighbouring pages'
            // players get ready too.
            if (position == currentPosition && currentItem?.mediaFile?.type == MediaFile.TYPE_VIDEO && duration > 0) {
                mBinding.tvTotalTime.text = formatTime(duration)
                // 只在进度为0时设置为00:00，避免重置已更新的当前时间
                if (mBinding.videoProgressBar.progress == 0) {
                    mBinding.tvCurrentTime.text = "00:00"
                }
            }
        }
        adapter?.submitList(imageList)

        val viewPager = mBinding.viewPager2
        viewPager.adapter = adapter
        // ViewPager2 keeps this many pages bound on each side of the current one, so neighbouring
        // videos can load and report onPlayerReady before they are shown.
        viewPager.offscreenPageLimit = 3 // 保留相邻3张，减少内存频繁创建销毁
        // 确保 ViewPager2 正确设置初始位置
        val initialPosition = currentPosition
        Log.i(TAG, "准备设置初始位置：$initialPosition")
        // Passing false jumps straight to the page with no scroll animation.
        viewPager.setCurrentItem(initialPosition, false)
        Log.i(TAG, "已设置初始位置：$initialPosition, currentItem = ${viewPager.currentItem}")

        // 监听页面切换
        mBinding.viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // currentPosition is updated first, so updatePicTime and resetVideoProgress below read
            // the newly selected item.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentPosition = position
                updatePicTime()
                MPLogger.debug(TAG, "滑动到第 $position 页")
                // 页面切换后重置上一页的缩放状态
                if (previousPosition >= 0 && previousPosition != position) {
                    adapter?.resetZoomForPosition(previousPosition)
                }
                previousPosition = position
                MPLogger.debug(TAG, "调用 resetVideoProgress(), currentPosition=$currentPosition")
                resetVideoProgress()
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // Pausing as soon as a drag begins also zeroes the bar and stops polling, so the
                // old page's progress is not shown while the next page slides in.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    pauseVideo()
                }
            }
        })
        // Fills the header for the starting page directly instead of relying on the page callback.
        updatePicTime()
    }

    /**
     * Pauses through the adapter, zeroes the bar, shows the play icon, refreshes the mute icon and
     * stops polling. The time labels are left as they are; resetVideoProgress clears them when a
     * new page is selected.
     */
    private fun pauseVideo() {
        MPLogger.debug(TAG, "pauseVideo 被调用")
        adapter?.pauseCurrentVideo()

        // 重置进度条和时间显示
        mBinding.videoProgressBar.progress = 0
        MPLogger.debug(TAG, "进度条已重置为 0")

        // 更新按钮图标为播放状态
        updatePlayButtonIcon(false)

        // 更新静音按钮显示为当前静音状态
        updateMuteButtonIcon(isMuted)
        stopProgressUpdate()
    }

    private fun initListeners() {
        mBinding.imagePreviewBackIv.setOnClickListener {
            finishWithAnimation()
        }
        mBinding.btnDownload.setOnClickListener {
            // 下载图片到相册
            downloadCurrentImage()
        }
        mBinding.btnDelete.setOnClickListener {
            // 删除图片
            showDeleteConfirmDialog()
        }
        mBinding.ivVideoControl.setOnClickListener {
            toggleVideoPlayPause()
        }
        mBinding.btnMute.setOnClickListener {
            toggleMute()
        }
        // 为 llVideoProgressBar 添加触摸事件，实现点击跳转进度
        mBinding.llVideoProgressBar.setOnTouchListener { view, event ->
            when (event.action) {
                android.view.MotionEvent.ACTION_DOWN -> {
                    // 拖动开始，暂停自动更新
                    stopProgressUpdate()
                    true
                }

                android.view.MotionEvent.ACTION_MOVE -> {
                    // 拖动过程，实时更新显示
                    updateProgressFromTouch(event.x, view.width)
                    true
                }

                android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_CANCEL -> {
                    // 拖动结束，实际seek到该位置
                    seekToCurrentProgress()
                    // 恢复自动更新
                    val currentItem = imageList.getOrNull(currentPosition)
                    if (currentItem?.mediaFile?.type == MediaFile.TYPE_VIDEO) {
                        startProgressUpdate()
                    }
                    true
                }

                else -> false
            }
        }
    }

    /**
     * 根据触摸位置更新进度显示（不实际seek）
     */
    private fun updateProgressFromTouch(touchX: Float, viewWidth: Int) {
        if (viewWidth <= 0) return

        // Example: touchX 150 on a width of 600 gives 25. A finger dragged past either edge gives
        // a value below 0 or above 100, which is clamped.
        val progress = (touchX / viewWidth * 100).toInt().coerceIn(0, 100)
        mBinding.videoProgressBar.progress = progress

        // 更新时间显示
        val adapter = mBinding.viewPager2.adapter as? ImagePreviewAdapter
        val duration = adapter?.getDuration() ?: 0
        if (duration > 0) {
            // Example: progress 25 with a duration of 200000 ms gives 50000 ms, shown as "00:50".
            // With no known duration the label is left unchanged.
            val currentTime = (progress * duration) / 100
            mBinding.tvCurrentTime.text = formatTime(currentTime)
        }
    }

    /**
     * 实际seek到当前进度
     */
    private fun seekToCurrentProgress() {
        val adapter = mBinding.viewPager2.adapter as? ImagePreviewAdapter
        val duration = adapter?.getDuration() ?: 0

        if (duration > 0) {
            // Uses the same percentage formula as the drag display, so the seek lands on the time
            // the label last showed.
            val currentTime = (mBinding.videoProgressBar.progress * duration) / 100
            adapter?.seekToPosition(currentTime)
        }
    }

    private fun initVideoProgressBar() {
        // Only user changes recompute the label. Programmatic writes from polling and from the
        // resets set their own text.
        mBinding.videoProgressBar.setOnSeekBarChangeListener(object : android.widget.SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: android.widget.SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // 根据进度更新时间显示
                    val adapter = mBinding.viewPager2.adapter as? ImagePreviewAdapter
                    val duration = adapter?.getDuration() ?: 0
                    if (duration > 0) {
                        val currentTime = (progress * duration) / 100
                        mBinding.tvCurrentTime.text = formatTime(currentTime)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: android.widget.SeekBar?) {
                // 停止自动更新
                stopProgressUpdate()
            }

            override fun onStopTrackingTouch(seekBar: android.widget.SeekBar?) {
                // 跳转到指定进度 - 使用 ImagePreviewAdapter 的方法
                val adapter = mBinding.viewPager2.adapter as? ImagePreviewAdapter
                val duration = adapter?.getDuration() ?: 0
                if (duration > 0) {
                    // Reads the bar's current progress instead of a parameter, since
                    // onStopTrackingTouch receives none; polling resumes only when the current
                    // item is a video.
                    val currentTime = (mBinding.videoProgressBar.progress * duration) / 100
                    adapter?.seekToPosition(currentTime)
                }
                // 恢复自动更新
                val currentItem = imageList.getOrNull(currentPosition)
                if (currentItem?.mediaFile?.type == MediaFile.TYPE_VIDEO) {
                    startProgressUpdate()
                }
            }
        })
    }

    private fun updatePicTime() {
        // The bounds check keeps a stale index after a delete, or an out-of-range start index,
        // from throwing here.
        if (imageList.isNotEmpty() && currentPosition < imageList.size) {
            val currentItem = imageList[currentPosition]
            MPLogger.debug(TAG, "当前是第${currentPosition} 页")
            MPLogger.debug(TAG, "当前日期 currentItem.date = ${currentItem.date}, currentItem.mediaFile?.modifyTime = ${currentItem.mediaFile?.modifyTime}")
            // When the item has no mediaFile, the header shows the current time instead.
            val dateStr = formatDateForDisplay(currentItem.mediaFile?.modifyTime ?: System.currentTimeMillis())
            val timeStr = formatTimeForDisplay(currentItem.mediaFile?.modifyTime ?: System.currentTimeMillis())

            mBinding.imagePreviewDate.text = dateStr
            mBinding.imagePreviewTime.text = timeStr
        }
    }

    /**
     * 格式化日期用于显示（如 "12月18日"）
     */
    private fun formatDateForDisplay(timestamp: Long): String {
        // A 10-digit value is taken as seconds. For example, 1700000000 becomes 1700000000000 ms,
        // while a 13-digit millisecond value passes through. Values of any other length are also
        // used unchanged.
        val correctedTimestamp = if (timestamp.toString().length == 10) {
            MPLogger.debug(TAG, "检测到 10 位时间戳，转换为毫秒：$timestamp -> ${timestamp * 1000}")
            timestamp * 1000 // 秒转毫秒
        } else {
            MPLogger.debug(TAG, "使用 13 位毫秒时间戳：$timestamp")
            timestamp
        }
        val calendar = java.util.Calendar.getInstance()
        calendar.timeInMillis = correctedTimestamp
        val month = calendar.get(java.util.Calendar.MONTH) + 1
        val day = calendar.get(java.util.Calendar.DAY_OF_MONTH)
        // Calendar months are zero-based, hence the +1. The localized pattern must hold two %d
        // slots; with the fallback pattern, December 18 gives "12月18日".
        return String.format(Bailingual.getText("month_day", "%d月%d日"), month, day)
    }

    /**
     * 格式化时间用于显示（如 "上午 10:16"）
     */
    private fun formatTimeForDisplay(timestamp: Long): String {
        // Same 10-digit seconds check as formatDateForDisplay, without the logging.
        val correctedTimestamp = if (timestamp.toString().length == 10) {
            timestamp * 1000
        } else {
            timestamp
        }
        val calendar = java.util.Calendar.getInstance()
        calendar.timeInMillis = correctedTimestamp
        val hour = calendar.get(java.util.Calendar.HOUR_OF_DAY)
        val minute = calendar.get(java.util.Calendar.MINUTE)

        // Hours 0–11 get the morning label. hour % 12 maps 0 and 12 to 0, which is then shown as
        // 12. For example, 13:05 gives "下午 1:05" and 00:07 gives "上午 12:07" with the fallback
        // labels.
        val period = if (hour < 12) Bailingual.getText("common_morning", "上午") else Bailingual.getText("common_afternoon", "下午")
        val hour12 = hour % 12 // 转换为 12 小时制
        val displayHour = if (hour12 == 0) 12 else hour12
        return "$period $displayHour:${minute.toString().padStart(2, '0')}"
    }

    /**
     * 更新进度条状态（仅视频）
     */
    private fun updateProgressTimeDisplay() {
        // Only called after a delete, to refresh the bar when the item now at the current index is
        // a video.
        val item = imageList.getOrNull(currentPosition)
        if (item?.mediaFile?.type == MediaFile.TYPE_VIDEO) {
            updateVideoProgress()
        }
    }

    /**
     * 重置视频进度显示
     */
    private fun resetVideoProgress() {
        // The control bar is hidden for every page type. Only a video page gets its bar and both
        // labels zeroed; the bar reappears through onPlayStateChanged once playback starts.
        val item = imageList.getOrNull(currentPosition)
        MPLogger.debug(TAG, "resetVideoProgress: 类型=${item?.mediaFile?.type}, 当前帧=$currentPosition")

        // 先隐藏视频控制条，开始播放时再显示
        mBinding.videoControlContainer.visibility = View.GONE

        // 滑动离开后重置进度条
        if (item?.mediaFile?.type == MediaFile.TYPE_VIDEO) {
            MPLogger.debug(TAG, "当前是视频，重置进度条")
            mBinding.videoProgressBar.progress = 0
            mBinding.tvCurrentTime.text = "00:00"
            mBinding.tvTotalTime.text = "00:00"  // 滑出页面时重置时长显示
        }
    }
    /**
     * 更新视频播放进度
     */
    private fun updateVideoProgress() {
        MPLogger.debug(TAG, "updateVideoProgress")
        val adapter = mBinding.viewPager2.adapter as? ImagePreviewAdapter
        val item = imageList.getOrNull(currentPosition)

        if (item?.mediaFile?.type == MediaFile.TYPE_VIDEO) {
            // This local currentPosition shadows the page-index field and holds the playback
            // position in milliseconds.
            val currentPosition = adapter?.getCurrentProgress() ?: 0
            val duration = adapter?.getDuration() ?: 0

            if (duration > 0) {
                // Example: 30000 ms played of 120000 ms gives 25. The coerceIn guards against a
                // position reported past the duration.
                val progress = (currentPosition * 100 / duration).coerceIn(0, 100)
                mBinding.videoProgressBar.progress = progress

                // 更新时间显示
                mBinding.tvCurrentTime.text = formatTime(currentPosition)
                mBinding.tvTotalTime.text = formatTime(duration)
            } else {
                // duration 未获取，显示为0
                mBinding.tvCurrentTime.text = formatTime(0)
                mBinding.tvTotalTime.text = formatTime(0)
            }
        }
    }

    /**
     * 开始进度更新
     */
    private fun startProgressUpdate() {
        // Any earlier chain is cancelled first, so repeated play events do not stack runnables.
        stopProgressUpdate()
        updateProgressRunnable = object : Runnable {
            override fun run() {
                // The runnable keeps reposting itself every UPDATE_INTERVAL even while playback is
                // paused. It only refreshes the views while the adapter reports playing, and the
                // chain ends only through stopProgressUpdate.
                if (adapter?.isPlaying() == true) {
                    updateVideoProgress()
                }
                handler.postDelayed(this, UPDATE_INTERVAL)
            }
        }
        // The first run is posted with no delay, so the bar updates as soon as playback starts.
        handler.post(updateProgressRunnable!!)
    }

    /**
     * 停止进度更新
     */
    private fun stopProgressUpdate() {
        // removeCallbacks drops the pending post, which breaks the self-reposting chain.
        updateProgressRunnable?.let {
            handler.removeCallbacks(it)
        }
        updateProgressRunnable = null
    }

    /**
     * 切换视频播放暂停
     */
    private fun toggleVideoPlayPause() {
        val adapter = mBinding.viewPager2.adapter as? ImagePreviewAdapter
        val item = imageList.getOrNull(currentPosition)

        // Only video items respond. This method does not change the icon itself; the icon changes
        // only through updatePlayButtonIcon callers such as onPlayStateChanged.
        if (item?.mediaFile?.type == MediaFile.TYPE_VIDEO && adapter != null) {
            adapter.togglePlayPause()
        }
    }

    /**
     * 切换静音状态
     */
    private fun toggleMute() {
        val adapter = mBinding.viewPager2.adapter as? ImagePreviewAdapter
        val item = imageList.getOrNull(currentPosition)

        // On a non-video page the tap does nothing, and the flag and icon keep their previous
        // state.
        if (item?.mediaFile?.type == MediaFile.TYPE_VIDEO) {
            // isMuted belongs to the activity rather than a page; it is applied to each video
            // when it starts playing.
            isMuted = !isMuted
            adapter?.setMute(isMuted)
            updateMuteButtonIcon(isMuted)
        }
    }

    /**
     * 更新静音按钮图标
     */
    private fun updateMuteButtonIcon(isMute: Boolean) {
        mBinding.btnMute.setImageResource(
            if (isMute) R.drawable.ic_video_play_mute else R.drawable.ic_video_play_volume
        )
    }

    /**
     * 更新播放按钮图标
     */
    private fun updatePlayButtonIcon(isPlaying: Boolean) {
        mBinding.ivVideoControl.setImageResource(
            if (isPlaying) R.drawable.ic_video_play_stop_black else R.drawable.ic_video_play_black
        )
    }

    /**
     * 格式化时间（毫秒转为 mm:ss）
     */
    private fun formatTime(milliseconds: Int): String {
        // Integer division drops leftover milliseconds: 83500 gives "01:23". Minutes are not
        // capped at 59, so 3725000 gives "62:05".
        val totalSeconds = milliseconds / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format("%02d:%02d", minutes, seconds)
    }

    /**
     * 下载当前图片到相册
     */
    private fun downloadCurrentImage() {
        // The index is checked again because the list can shrink after deletes.
        if (currentPosition >= imageList.size) {
            Toast.makeText(this, Bailingual.getText("download_11", "无可下载内容"), Toast.LENGTH_SHORT).show()
            return
        }

        val currentItem = imageList[currentPosition]
        // Without a mediaFile there is no file to copy, so the method stops before asking for
        // permission.
        if (currentItem.mediaFile == null) {
            Toast.makeText(this, Bailingual.getText("common_text_6674", "文件不存在"), Toast.LENGTH_SHORT).show()
            return
        }

        // 检查权限
        requestStoragePermission { granted ->
            if (granted) {
                // 判断 MediaFile 的类型
                if (currentItem.mediaFile.type == MediaFile.TYPE_VIDEO) {
                    // 视频类型，保存为视频
                    saveVideoToGallery(currentItem.mediaFile.file)
                } else {
                    // 图片或其他类型，保存为图片
                    saveImageToGallery(currentItem.mediaFile.file)
                }
            } else {
                Toast.makeText(
                    this,
                    Bailingual.getText("download_13", "需要存储权限才能下载"),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * 请求存储权限
     */
    private fun requestStoragePermission(callback: (Boolean) -> Unit) {
        // Android 10+ 使用 MediaStore，不需要请求权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            callback(true)
            return
        }

        // Android 10 以下检查存取权限
        PermissionGuideDialog.Builder(this)
            .setPermissionType(PermissionType.STORAGE_LEGACY)
            .show(object : PermissionGuideDialog.OnConfirmListener {
                override fun onConfirm(needRequestPermissions: Array<String>) {
                    // 检查权限
                    if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        callback(true)
                    } else {
                        Toast.makeText(
                            this@ImagePreviewActivity,
                            Bailingual.getText("permission_denied_1", "拒绝权限，该功能无法正常使用"),
                            Toast.LENGTH_SHORT
                        ).show()
                        callback(false)
                    }
                }

                override fun onCancel() {
                    Toast.makeText(
                        this@ImagePreviewActivity,
                        Bailingual.getText("permission_denied_1", "拒绝权限，该功能无法正常使用"),
                        Toast.LENGTH_SHORT
                    ).show()
                    callback(false)
                }
            })
    }

    /**
     * 保存视频到相册 (视频可用)
     */
    internal fun saveVideoToGallery(sourceFile: File) {
        // Saving a video inserts a new MediaStore row, streams the file into it in 4 KB chunks,
        // broadcasts a media scan for the new URI and shows a toast. Any exception is logged and
        // its message shown in a formatted toast.
        try {
            if (!sourceFile.exists()) {
                Toast.makeText(this, Bailingual.getText("video_4", "视频文件不存在"), Toast.LENGTH_SHORT)
                    .show()
                return
            }

            val contentValues = ContentValues().apply {
                // The display name comes from the current time in milliseconds, not from the
                // source file name.
                put(MediaStore.Video.Media.DISPLAY_NAME, "VID_${System.currentTimeMillis()}.mp4")
                put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")

                // RELATIVE_PATH exists only from Android 10, so older versions let MediaStore pick
                // the location.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/AntDT")
                }
            }

            val uri =
                contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
            if (uri != null) {
                // 先写入文件，再扫描
                contentResolver.openOutputStream(uri)?.use { outputStream ->
                    val buffer = ByteArray(4096)
                    var length: Int
                    java.io.FileInputStream(sourceFile).use { inputStream ->
                        while (inputStream.read(buffer).also { length = it } != -1) {
                            outputStream.write(buffer, 0, length)
                        }
                    }
                }

                // 刷新媒体库
                val scanIntent =
                    android.content.Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                scanIntent.data = uri
                sendBroadcast(scanIntent)

                Toast.makeText(
                    this,
                    Bailingual.getText("album_2", "视频已保存到相册"),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(this, Bailingual.getText("save_failed", "保存失败"), Toast.LENGTH_SHORT)
                    .show()
            }
        } catch (e: Exception) {
            MPLogger.error(TAG, "保存视频失败：" + e.message)
            Toast.makeText(
                this,
                String.format(Bailingual.getText("image_save_failed_with_error", "保存失败：%s"), e.message),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * 保存图片到相册 (图片可用)
     */
    internal fun saveImageToGallery(sourceFile: File) {
        try {
            if (!sourceFile.exists()) {
                Toast.makeText(
                    this,
                    Bailingual.getText("album_image_4", "图片文件不存在"),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }

            // 先解码图片，校验文件是否为有效图片
            val bitmap = android.graphics.BitmapFactory.decodeFile(sourceFile.absolutePath)
            if (bitmap == null) {
                Toast.makeText(
                    this,
                    Bailingual.getText("image_decode_failed", "图片解码失败"),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }

            val contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.jpg")
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/AntDT")
                }
            }

            val uri =
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            if (uri != null) {
                // The raw bytes are copied without recompressing, so the saved file matches the
                // source byte for byte.
                contentResolver.openOutputStream(uri)?.use { outputStream ->
                    // 直接复制文件内容，保留所有 EXIF 信息
                    val buffer = ByteArray(4096)
                    var length: Int
                    java.io.FileInputStream(sourceFile).use { inputStream ->
                        while (inputStream.read(buffer).also { length = it } != -1) {
                            outputStream.write(buffer, 0, length)
                        }
                    }
                }

                // 刷新媒体库
                val scanIntent =
                    android.content.Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                scanIntent.data = uri
                sendBroadcast(scanIntent)

                Toast.makeText(
                    this,
                    Bailingual.getText("album_1", "图片已保存到相册"),
                    Toast.LENGTH_SHORT
                ).show()

                // 回收 bitmap
                bitmap.recycle()
            } else {
                Toast.makeText(this, Bailingual.getText("save_failed", "保存失败"), Toast.LENGTH_SHORT)
                    .show()
                bitmap.recycle()
            }
        } catch (e: Exception) {
            MPLogger.error(TAG, "保存图片失败：" + e.message)
            Toast.makeText(
                this,
                String.format(Bailingual.getText("image_save_failed_with_error", "保存失败：%s"), e.message),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * 显示删除确认对话框
     */
    private fun showDeleteConfirmDialog() {
        // This check runs before the dialog; deleteCurrentImage checks the index again when the
        // user confirms.
        if (currentPosition >= imageList.size) {
            Toast.makeText(this, Bailingual.getText("album_image_8", "无图片可删除"), Toast.LENGTH_SHORT).show()
            return
        }

        androidx.appcompat.app.AlertDialog.Builder(this)
            .setTitle(Bailingual.getText("dialog_delete", "确认删除"))
            .setMessage(Bailingual.getText("dialog_image", "确定要删除这张图片吗？"))
            .setPositiveButton(Bailingual.getText("delete", "删除")) { _, _ ->
                deleteCurrentImage()
            }
            .setNegativeButton(Bailingual.getText("cancel", "取消"), null)
            .show()
    }

    /**
     * 删除当前图片
     */
    private fun deleteCurrentImage() {
        // Deleting removes the file on disk and then, only if that succeeds, drops the item from
        // the list. A missing file or a failed delete leaves the list untouched.
        if (currentPosition >= imageList.size) {
            Toast.makeText(this, Bailingual.getText("album_image_8", "无图片可删除"), Toast.LENGTH_SHORT).show()
            return
        }

        val currentItem = imageList[currentPosition]
        if (currentItem.mediaFile == null) {
            Toast.makeText(this, Bailingual.getText("album_image_2", "图片不存在"), Toast.LENGTH_SHORT).show()
            return
        }

        try {
            val sourceFile = currentItem.mediaFile.file
            if (sourceFile.exists()) {
                val deleted = sourceFile.delete()
                if (deleted) {
                    Toast.makeText(this, Bailingual.getText("delete_4", "删除成功"), Toast.LENGTH_SHORT).show()

                    // 从列表中移除
                    val updatedList = imageList.toMutableList()
                    updatedList.removeAt(currentPosition)
                    // Assigning a new list keeps imageList as the source of truth for later
                    // lookups; the adapter gets the same list below.
                    imageList = updatedList

                    // 返回数据变化
                    val resultIntent = Intent()
                    resultIntent.putExtra(RESULT_DATA_CHANGED, true)
                    // The result is set on every successful delete, so the caller sees
                    // RESULT_DATA_CHANGED even if the user keeps browsing afterwards.
                    setResult(RESULT_OK, resultIntent)

                    // 如果列表为空，关闭 Activity
                    if (updatedList.isEmpty()) {
                        Toast.makeText(
                            this,
                            Bailingual.getText("album_image_7", "已无图片"),
                            Toast.LENGTH_SHORT
                        ).show()
                        finish()
                    } else {
                        // 更新 Adapter
                        adapter?.submitList(updatedList)
                        // 调整当前位置
                        currentPosition =
                            if (currentPosition >= updatedList.size) updatedList.size - 1 else currentPosition
                        mBinding.viewPager2.setCurrentItem(currentPosition, false)
                        // The new page's header and video bar are refreshed directly after the
                        // jump.
                        updateProgressTimeDisplay()
                        updatePicTime()
                    }
                } else {
                    Toast.makeText(this, Bailingual.getText("delete_2", "删除失败"), Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(
                    this,
                    Bailingual.getText("album_image_4", "图片文件不存在"),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
            MPLogger.error(TAG, "删除图片失败：" + e.message)
            Toast.makeText(
                this,
                String.format(Bailingual.getText("delete_failed_with_error", "删除失败：%s"), e.message),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun finishWithAnimation() {
        // overridePendingTransition called right after finish sets the fade used for this exit.
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Stopping the runnable prevents posts that would touch views after destruction. Clearing the
     * pager's adapter detaches its pages, and the helper methods that read the adapter from the
     * pager then find nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 停止进度更新
        stopProgressUpdate()
        // 解除 Adapter 绑定
        mBinding.viewPager2.adapter = null
    }

    /**
     * The extra keys are shared by the start helpers and getIntentData. REQUEST_CODE_PREVIEW tags
     * the result, which carries RESULT_DATA_CHANGED after a delete.
     */
    companion object {
        const val EXTRA_IMAGE_LIST = "extra_image_list"
        const val EXTRA_CURRENT_POSITION = "extra_current_position"
        const val RESULT_DATA_CHANGED = "result_data_changed"
        const val SHOW_MENU = "show_menu"

        const val REQUEST_CODE_PREVIEW = 1001

        /**
         * 通过 Context 启动图片预览
         */
        fun start(context: Context?, images: List<ImageItem>, position: Int, showMen: Boolean = true) {
            val intent = Intent(context, ImagePreviewActivity::class.java)
            // Copying into an ArrayList gives putExtra a Serializable list; the ImageItem elements
            // must also be serializable for the extra to be written.
            intent.putExtra(EXTRA_IMAGE_LIST, ArrayList(images))
            intent.putExtra(EXTRA_CURRENT_POSITION, position)
            intent.putExtra(SHOW_MENU, showMen)
            // An Activity context starts the screen for a result and applies the slide-in
            // animation. Any other context starts it without a result, and a null context starts
            // nothing.
            if (context is android.app.Activity) {
                // 使用 startActivityForResult 以便接收返回结果
                context.startActivityForResult(intent, REQUEST_CODE_PREVIEW)
                // 添加从右往左进入的动画
                context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            } else {
                context?.startActivity(intent)
            }
        }

        /**
         * Fragment 重载方法
         */
        fun start(fragment: androidx.fragment.app.Fragment, images: List<ImageItem>, position: Int, showMen: Boolean = true) {
            val intent = Intent(fragment.context, ImagePreviewActivity::class.java)
            intent.putExtra(EXTRA_IMAGE_LIST, ArrayList(images))
            intent.putExtra(EXTRA_CURRENT_POSITION, position)
            intent.putExtra(SHOW_MENU, showMen)
            // Starting through the fragment sends the result to the fragment, and the animation is
            // applied through the host activity only while the fragment is attached.
            fragment.startActivityForResult(intent, REQUEST_CODE_PREVIEW)
            fragment.activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }
}
