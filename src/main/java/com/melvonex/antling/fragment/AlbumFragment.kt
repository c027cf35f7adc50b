/*
 * Shows the user's locally stored photos and videos in a three-column grid grouped under day
 * headers, and drives importing new files from the connected glasses. Every refresh goes through
 * loadFiles, which asks MediaScannerUtil to scan for the current user with this fragment as the
 * callback. onScanComplete then keeps the raw result in originDataList, turns it into ImageItems
 * filtered by filterEnable and filterValue, puts a group entry before each day's items, and hands
 * the mixed list to AlbumAdapter. A long press enters a selection mode in which the selected files
 * are deleted from disk and the folder is rescanned. Import events arrive through statusListener,
 * registered in initData and unregistered in onDestroy, and drive mImportStatus, the import banner
 * and the spinning loader icon.
 */
package com.melvonex.antling.fragment

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.ant.glasses.sdk.AntGlassesManager
import com.ant.glasses.sdk.enums.ImportMode
import com.ant.glasses.sdk.model.IPCStoresInfo
import com.ant.glasses.sdk.util.MPKVStorageUtil
import com.blankj.utilcode.util.ToastUtils
import com.melvonex.antling.R
import com.melvonex.antling.activity.ImagePreviewActivity
import com.melvonex.antling.adapter.AlbumAdapter
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.FragmentAlbumBinding
import com.melvonex.antling.model.ImageGroupItem
import com.melvonex.antling.model.ImageItem
import com.melvonex.antling.model.MediaFile
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.GridSpacingItemDecoration
import com.melvonex.antling.tools.MediaScanCallback
import com.melvonex.antling.tools.MediaScannerUtil
import com.melvonex.antling.tools.SPManager
import com.melvonex.antling.util.DeviceManager
import com.melvonex.antling.util.ImportStatus
import com.melvonex.antling.util.ImportStatusListener
import com.melvonex.antling.util.ImportStatusManager
import com.melvonex.antling.util.WifiUtil
import com.melvonex.antling.viewmodel.AlbumViewModel
import com.melvonex.antling.viewmodel.MediaDataShareViewModel
import com.mpaas.mas.adapter.api.MPLogger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AlbumFragment : BaseFragment(), MediaScanCallback {

    private var TAG: String = "AlbumFragment"

    private lateinit var mBinding: FragmentAlbumBinding
    private lateinit var mAlbumVM: AlbumViewModel
    private lateinit var albumAdapter: AlbumAdapter
    private var shareViewModel: MediaDataShareViewModel? = null
    private var rotationAnimator: ObjectAnimator? = null
    private val MEDIA_ALL: Int = 3
    /**
     * Turns a file's modify time into the day key used for grouping. Because the pattern is
     * year-month-day with fixed widths, sorting these strings in descending order also puts the
     * days newest first.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * While false, every media type is shown. While true, only files whose type equals filterValue
     * pass. The picture tab sets 0 and the video tab sets 1, and MEDIA_ALL is only ever paired
     * with false.
     */
    private var filterEnable = false
    private var filterValue = MEDIA_ALL
    /**
     * The last unfiltered scan result. The image click handler rebuilds the preview list from it,
     * and deleteSelectedFiles prunes the deleted files from it.
     */
    private var originDataList: List<MediaFile>? = null
    /**
     * The adapter's current mix of group entries and ImageItems. deleteSelectedFiles edits it in
     * place with non-null assertions, so a scan must have set it first.
     */
    private var listData: MutableList<Any>? = null
    private var mIsConnected: Boolean = false
    /**
     * Blocks a second import request while IS_IMPORTING and gates the progress updates.
     * upDateImportUI sets it, and a disconnect resets it to NOT_IMPORTED.
     */
    private var mImportStatus: ImportStatus = ImportStatus.IMPORT_NULL
    private var isDeviceConnected = false
    private var isDeleteBtnVisible = false
    private var userId: String? = null
    /**
     * Holds the last positive not-imported count. The low-battery and busy states use it to show a
     * number when their own event carries none.
     */
    private var lastNotImportedFileNum = 0

    fun getTAG(): String { return TAG }
    fun setTAG(s: String) { TAG = s }
    override fun getLayoutId(): Int { return R.layout.fragment_album }

    private fun initBailingualTexts() {
        mBinding.albumTitle.text = Bailingual.getText("album","相册")
        mBinding.albumAll.text = Bailingual.getText("album_all","全部")
        mBinding.albumPic.text = Bailingual.getText("album_image","图片")
        mBinding.albumVideo.text = Bailingual.getText("album_video","视频")
        mBinding.albumPicHintTv.text = Bailingual.getText("import_1","推荐在 Wi-Fi 网络情况下进行导入")
        mBinding.albumImportBtn.text = Bailingual.getText("import","导入")
        mBinding.albumEmpty.itemEmptyTv.text = Bailingual.getText("no_data","暂无数据")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view model is built directly and bound to the layout. Setting the lifecycle owner
        // lets the binding observe lifecycle-aware data on this fragment's lifecycle.
        mBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        mAlbumVM = AlbumViewModel()
        mBinding.lifecycleOwner = this
        mBinding.vm = mAlbumVM
        initBailingualTexts()
        return mBinding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The shared view model comes from the activity's provider, so other fragments of the same
        // activity that ask for MediaDataShareViewModel get this same instance. onScanComplete
        // publishes every scan result to it.
        shareViewModel = ViewModelProvider(requireActivity()).get(MediaDataShareViewModel::class.java)
    }

    override fun initView(view: View) {
        // Reads the user id before the first scan because loadFiles passes it to the scanner.
        // onResume compares the stored value against this copy.
        userId = SPManager.getString(Constant.USER_PHONE)
        initRecyclerView()
        // Each tab sets the filter fields first and then calls setFilterType, which highlights the
        // tab and rescans. The new filter is applied when the scan result arrives, not to the list
        // already shown.
        mBinding.albumAll.setOnClickListener {
            filterEnable = false
            filterValue = MEDIA_ALL
            setFilterType(filterValue)
        }

        mBinding.albumPic.setOnClickListener {
            filterEnable = true
            filterValue = 0
            setFilterType(filterValue)
        }
        mBinding.albumVideo.setOnClickListener {
            filterEnable = true
            filterValue = 1
            setFilterType(filterValue)
        }

        mBinding.albumImportBtn.setOnClickListener {
            // Only two results from WifiUtil.checkWifiStatus are handled. A result of 1 shows a
            // toast asking to turn on Wi-Fi. A result of 0 starts a PHOTO_VIDEO import unless one
            // is already running. Any other value does nothing.
            val status = WifiUtil.checkWifiStatus(requireContext())
            when (status) {
                1 -> ToastUtils.showShort(Bailingual.getText("common_open_1","请先打开 WiFi"))
                0 -> {
                    if(mImportStatus != ImportStatus.IS_IMPORTING){
                        DeviceManager.importFiles(ImportMode.PHOTO_VIDEO)
                    }else{
                        ToastUtils.showShort(Bailingual.getText("import_14","正在导入请稍后"))
                    }
                }
            }
        }
        // 取消删除按钮
        mBinding.albumCancelDeleteIv.setOnClickListener {
            recoverDeleteStatus()
        }
    }

    private fun setFilterType(filterValue: Int) {
        // Exactly one of the three tabs gets the selected background. A value other than
        // MEDIA_ALL, 0 or 1 changes no background but still triggers the rescan.
        if (filterValue == MEDIA_ALL) {
            mBinding.albumAll.setBackgroundResource(R.drawable.album_text_selected_bg)
            mBinding.albumPic.setBackgroundResource(R.drawable.album_text_selected_off_bg)
            mBinding.albumVideo.setBackgroundResource(R.drawable.album_text_selected_off_bg)
        } else if (filterValue == 0) {
            mBinding.albumAll.setBackgroundResource(R.drawable.album_text_selected_off_bg)
            mBinding.albumPic.setBackgroundResource(R.drawable.album_text_selected_bg)
            mBinding.albumVideo.setBackgroundResource(R.drawable.album_text_selected_off_bg)
        } else if (filterValue == 1) {
            mBinding.albumAll.setBackgroundResource(R.drawable.album_text_selected_off_bg)
            mBinding.albumPic.setBackgroundResource(R.drawable.album_text_selected_off_bg)
            mBinding.albumVideo.setBackgroundResource(R.drawable.album_text_selected_bg)
        }
        loadFiles()
    }

    private fun initRecyclerView() {
        // The adapter reports the selected count after each change, and the title shows it through
        // the formatted "selected %d items" text.
        albumAdapter = AlbumAdapter (requireContext(), { count ->
            MPLogger.info(TAG, "选中sum = " + count)
            mBinding.albumTitle.text = String.format(Bailingual.getText("item_selected","已选择%d项"),count);
        })

        val mGridLayoutManager = GridLayoutManager(context, 3)
        // Items whose view type is 0 fill all three columns; every other item takes one column.
        // For example, four ordinary items after a full-width row lay out as three, then one.
        mGridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (albumAdapter.getItemViewType(position) == 0) {
                    3
                } else {
                    1
                }
            }
        }
        mBinding.rcView.apply {
            layoutManager = mGridLayoutManager
            adapter = albumAdapter
        }
        mBinding.rcView.addItemDecoration(GridSpacingItemDecoration(3, 12))

        // 设置点击事件
        albumAdapter.setOnImageClick { item ->
            originDataList?.let { mediaFiles ->
                // 获取过滤后的列表，与getLocalImageData保持一致
                val filteredList = mediaFiles.filter {
                    // 如果filterEnable为true，才过滤特定类型
                    !(filterEnable && it.type != filterValue)
                }

                // 通过文件对象比较找到正确的索引
                val position = filteredList.indexOfFirst { it.file == item.mediaFile?.file }
                // The position is looked up in filteredList but used to index finalList.
                // getLocalImageData applies the same filter again, so both lists have the same
                // length and order. For example, files A, B and C with a filter that keeps A and C
                // give [A, C]; tapping C yields position 1, and finalList[1] is C's item.
                val finalList = getLocalImageData(filteredList)

                // If the tapped file is not found, indexOfFirst returns -1, and the preview opens
                // at the first item instead.
                if (position >= 0 && position < finalList.size) {
                    MPLogger.debug(TAG, "跳转到预览页面，位置：$position")
                    ImagePreviewActivity.start(this@AlbumFragment, finalList, position)
                } else {
                    MPLogger.debug(TAG, "位置无效：$position，使用第一个位置")
                    ImagePreviewActivity.start(this@AlbumFragment, finalList, 0)
                }
            }
        }

        // 长按事件
        albumAdapter.setOnImageLongClick(object : AlbumAdapter.ImageLongClick {
            override fun setImageLongClick() {
                // Shows the delete and cancel icons and resets the title to zero selected before
                // switching the adapter into select mode. notifyDataSetChanged then redraws every
                // row for the new mode.
                MPLogger.debug(TAG,"--->setImageLongClick")
                mBinding.albumDeleteIv.visibility = View.VISIBLE
                mBinding.albumCancelDeleteIv.visibility = View.VISIBLE
                mBinding.albumTitle.text = Bailingual.getText("0_item_selected","已选择0项");
                // 长按进入选择模式
                albumAdapter.isSelectMode = true
                albumAdapter.notifyDataSetChanged()
            }
        })

        // 删除文件
        mBinding.albumDeleteIv.setOnClickListener {
            deleteSelectedFiles()
        }
    }

    /**
     * 恢复删除状态
     */
    private fun recoverDeleteStatus(){
        // Called by the cancel icon and at the end of every delete. The delete icon is made
        // INVISIBLE and keeps its space, while the cancel icon is made GONE.
        albumAdapter.isSelectMode = false // 退出选择模式
        mBinding.albumDeleteIv.visibility = View.INVISIBLE
        mBinding.albumCancelDeleteIv.visibility = View.GONE
        mBinding.albumTitle.text = Bailingual.getText("album","相册")
        albumAdapter.notifyDataSetChanged()
    }

    /**
     * 删除选中的文件
     */
    private fun deleteSelectedFiles() {
        // 获取选中的文件
        val selectedItems = mutableListOf<ImageItem>()

        // 遍历listData，找出所有选中的项目
        val iterator = listData!!.iterator()
        // Removing through the iterator lets selected ImageItems leave listData during this same
        // pass without a ConcurrentModificationException. Group entries are skipped here and are
        // handled by the pruning loop below.
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item is ImageGroupItem) {
                continue
            } else if (item is ImageItem && item.isSelected) {
                selectedItems.add(item)
                iterator.remove()
            }
        }

        // 移除无效组项
        for (i in listData!!.lastIndex downTo 0) {
            if (listData!![i] is ImageGroupItem) {
                val nextGroupIndex = (i+1 until listData!!.size)
                    .firstOrNull { listData!![it] is ImageGroupItem } ?: listData!!.size
                if ((i+1 until nextGroupIndex).none { listData!![it] is ImageItem }) {
                    listData!!.removeAt(i)
                }
            }
        }

        // Files that are null or already missing count as neither success nor failure. For
        // example, three selected items with one missing and two deleted count as two successes.
        // When the rescan below reports, onScanComplete replaces originDataList and listData
        // again.
        if (selectedItems.isNotEmpty()) {
            var successCount = 0
            var failCount = 0
            // 删除选中的文件
            selectedItems.forEach { item ->
                // 使用ImageItem中的file对象直接删除文件
                val file = item.mediaFile?.file
                if (file != null && file.exists()) {
                    try {
                        if (file.delete()) {
                            successCount++
                            MPLogger.info(TAG, "成功删除文件：${file.absolutePath}")
                        } else {
                            failCount++
                            MPLogger.error(TAG, "删除文件失败：${file.absolutePath}")
                        }
                    } catch (e: Exception) {
                        failCount++
                        MPLogger.error(TAG, "删除文件异常：${e.message}, 文件：${file.absolutePath}")
                    }
                }
            }
            // 从originDataList移除已删除的文件
            originDataList = originDataList?.filterNot { originFile ->
                selectedItems.any { selectedItem ->
                    selectedItem.mediaFile?.file?.absolutePath == originFile.file.absolutePath
                }
            }

            // 重新扫描媒体文件
            MediaScannerUtil.scanAppMediaFiles(requireContext(), true, userId ?: "", this)

            // 显示删除结果
            val toastMessage = if (failCount == 0) {
                // No failures shows the success count; this includes 0 when every selected file
                // was already missing. Only failures shows the permissions message. A mix, such as
                // 2 and 1, shows both counts.
                String.format(Bailingual.getText("success_deleted_file","成功删除%d个文件"),successCount);
            } else if (successCount == 0) {
                Bailingual.getText("delete_3","删除失败，请检查文件权限")
            } else {
                String.format(Bailingual.getText("success_deleted_file_1","成功删除%d个文件，%d个文件删除失败"),
                    successCount,failCount);
            }
            ToastUtils.showShort(toastMessage)
        } else {
            ToastUtils.showShort(Bailingual.getText("select_4","未选择要删除的文件"))
        }
        // Selection mode ends whether or not anything was selected.
        recoverDeleteStatus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 检查是否是从预览Activity返回的删除操作
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // Only request code 1001 with RESULT_OK is considered. A missing intent or extra
            // counts as no change, and only a reported change triggers a rescan.
            val dataChanged = data?.getBooleanExtra("result_data_changed", false) ?: false

            if (dataChanged) {
                MPLogger.info(TAG, "预览页数据已变化，重新扫描媒体文件")
                MediaScannerUtil.scanAppMediaFiles(requireContext(), true, userId ?: "", this)
            }
        }
    }

    override fun initData() {
        // The listener registered here is removed in onDestroy.
        loadFiles()
        ImportStatusManager.registerStatusListener(statusListener)
    }

    override fun onResume() {
        super.onResume()
        MPLogger.info(TAG, "onResume userid = " + userId)
        // When the stored phone value differs from the remembered one, the new value is adopted
        // and the album is rescanned for it.
        if(userId != SPManager.getString(Constant.USER_PHONE)){
            userId = SPManager.getString(Constant.USER_PHONE);
            MPLogger.info(TAG, "onResume userid = " + userId)
            loadFiles()
        }
       
        // The UN_REGISTER flag is reset to false before loading, so each time it is set it causes
        // exactly one rescan.
        val needUnRegister = MPKVStorageUtil.getBoolean(requireContext(), Constant.UN_REGISTER)
        if (needUnRegister) {
            MPKVStorageUtil.putBoolean(requireContext(), Constant.UN_REGISTER, false)
            loadFiles()
        }
        MPLogger.info(TAG, "onResume isDeviceConnected = " + isDeviceConnected + ", mImportStatus=" + mImportStatus)
        // Storage info is requested only while a device is connected and no import is running.
        if (isDeviceConnected){
            // 正在导入中时不获取存储信息
            if (mImportStatus != ImportStatus.IS_IMPORTING ) {
                AntGlassesManager.getInstance().getStorageInfo()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        MPLogger.debug(TAG, "onPause")
    }

    /**
     * 眼镜导入监听回调
     */
    private val statusListener = object : ImportStatusListener {
        // Status events pass only when their type is PHOTO_VIDEO or NONE. They update the UI
        // directly on whichever thread delivers them.
        override fun onFileStatusChanged(
            status: ImportStatus,
            importType: ImportStatusManager.ImportType,
            ipcStoresInfo: IPCStoresInfo?,
            filePath:List<String>
        ) {
            // 只处理相册导入的回调
            if (importType!= ImportStatusManager.ImportType.PHOTO_VIDEO &&
                importType != ImportStatusManager.ImportType.NONE) {
                MPLogger.debug(TAG, "忽略非相册导入事件: importType=$importType")
                return
            }
            MPLogger.info(TAG, "onFileStatusChanged status = " + status + ", importType=" + importType +
                    ", ipcStoresInfo = " + ipcStoresInfo?.toString() + ", filePath:" + filePath)
            // Missing info counts as zero. For example, 3 photos and 2 videos give 5. Only a
            // NOT_IMPORTED status with a count above 0 overwrites lastNotImportedFileNum.
            val num = (ipcStoresInfo?.photoSize?.toInt() ?: 0) + (ipcStoresInfo?.videoSize?.toInt() ?: 0)
            // 如果收到状态有未导入则更新lastNotImportedFileNum
            if (status == ImportStatus.NOT_IMPORTED && num > 0) {
                lastNotImportedFileNum = num
            }
            upDateImportUI(status, num)
        }

        override fun onFileProgressChanged(
            currentFileIndex: Int,
            totalFiles: Int,
            fileName: String,
            progress: Int,
            importType: ImportStatusManager.ImportType
        ) {
            // Progress is accepted only for PHOTO_VIDEO, which is stricter than status events that
            // also accept NONE. The update is posted to the UI thread and is skipped when the
            // fragment has no activity.
            if (importType != ImportStatusManager.ImportType.PHOTO_VIDEO) {
                MPLogger.debug(TAG, "忽略非相册导入进度: importType=$importType")
                return
            }
            MPLogger.info(TAG, "onFileProgressChanged: fileIndex=$currentFileIndex/$totalFiles" +
                    ", fileName=$fileName, progress=$progress%, importType=$importType")
            activity?.runOnUiThread {
                upDateImportProgress(currentFileIndex, totalFiles, fileName, progress)
            }
        }

        override fun onDeviceConnectedStatusChanged(isConnected: Boolean, power: Int) {
            MPLogger.info(TAG, "onDeviceConnectedStatusChanged isConnected = " + isConnected + " , power = " + power)
            mIsConnected = isConnected
            isDeviceConnected = isConnected
            // A disconnect hides the banner and sets NOT_IMPORTED, so the import button no longer
            // treats an import as running.
            if (!isConnected) {
                mBinding.albumImportContainer.visibility = View.GONE
                mImportStatus = ImportStatus.NOT_IMPORTED
            }
        }
    }

    /**
     * 导入状态回调更新UI
     */
    private fun upDateImportUI(importStatus: ImportStatus, fileNum: Int = 0) {
        MPLogger.info(TAG, "upDateImportUI importFinish = "+importStatus.name)
        // The status is stored before any branch runs. A status that matches no branch, such as
        // NOT_IMPORTED with fileNum 0, therefore still changes mImportStatus but leaves the banner
        // untouched.
        mImportStatus = importStatus
        if (importStatus == ImportStatus.IMPORT_COMPLETED) {
            // 更新UI组件以显示导入完成状态
            mBinding.albumImportProgress.visibility = View.GONE
            mBinding.albumPicHintTv.visibility = View.VISIBLE
            mBinding.albumPicTipsTv.text = Bailingual.getText("import_2","文件导入完成")
            mBinding.albumPicHintTv.text = Bailingual.getText("import_1","推荐在 Wi-Fi 网络情况下进行导入")
            mBinding.albumImportBtn.text = Bailingual.getText("view","查看")
            mBinding.albumImportBtn.alpha = 1.0f
            downloadDialog(false)
            mBinding.albumImportContainer.visibility = View.GONE
            // After a completed import, the banner is hidden and the album is rescanned so the new
            // files appear.
            loadFiles()
        } else if (importStatus == ImportStatus.NOT_IMPORTED && fileNum > 0) {
            // 显示未导入状态
            mBinding.albumImportProgress.visibility = View.GONE
            mBinding.albumPicHintTv.visibility = View.VISIBLE
            downloadDialog(false)
            mBinding.albumPicTipsTv.text = String.format(Bailingual.getText("glasses_file_not_import","眼镜中有%d个未导入的文件"),fileNum)
            mBinding.albumPicHintTv.text = Bailingual.getText("import_1","推荐在 Wi-Fi 网络情况下进行导入")
            mBinding.albumImportBtn.text = Bailingual.getText("import","导入")
            mBinding.albumImportBtn.alpha = 1.0f
            mBinding.albumLoaderIv.setImageResource(R.drawable.home_download_icon)
            mBinding.albumImportContainer.visibility = View.VISIBLE
        } else if (importStatus == ImportStatus.IS_IMPORTING) {
            // 显示正在导入状态
            mBinding.albumPicTipsTv.text = Bailingual.getText("importing","正在导入")
            mBinding.albumPicHintTv.text = Bailingual.getText("import_1","推荐在 Wi-Fi 网络情况下进行导入")
            mBinding.albumImportBtn.text = Bailingual.getText("import_5","导入中")
            mBinding.albumImportBtn.alpha = 0.5f
            mBinding.albumLoaderIv.setImageResource(R.drawable.home_img_icon)
            // The icon set just above is replaced, because downloadDialog(true) loads the waiting
            // icon and starts it spinning.
            downloadDialog(true)
            mBinding.albumImportContainer.visibility = View.VISIBLE
        } else if (importStatus == ImportStatus.IMPORT_EXCEPTION) {
            // 显示导入异常
            mBinding.albumImportProgress.visibility = View.GONE
            mBinding.albumPicHintTv.visibility = View.VISIBLE
            mBinding.albumPicTipsTv.text = Bailingual.getText("device_import_1","导入异常，请检查设备")
            mBinding.albumPicHintTv.text = Bailingual.getText("import_1","推荐在 Wi-Fi 网络情况下进行导入")
            mBinding.albumImportBtn.text = Bailingual.getText("import","导入")
            mBinding.albumImportBtn.alpha = 1.0f
            downloadDialog(false)
            mBinding.albumLoaderIv.setImageResource(R.drawable.home_download_icon)
            mBinding.albumImportContainer.visibility = View.VISIBLE
        } else if (importStatus == ImportStatus.IMPORT_NULL) {
            downloadDialog(false)
            mBinding.albumImportContainer.visibility = View.GONE
        } else if (importStatus == ImportStatus.BATTERY_LOW_EXPORT || importStatus == ImportStatus.BUSY_PHOTO_RECORD) {
            // 电量太低或正在录像
            val count = if (fileNum > 0) fileNum else lastNotImportedFileNum
            lastNotImportedFileNum = count
            if (count == 0) {
                mBinding.albumImportContainer.visibility = View.GONE
                return
            }
            mBinding.albumImportProgress.visibility = View.GONE
            mBinding.albumPicHintTv.visibility = View.VISIBLE
            mBinding.albumPicTipsTv.text = String.format(Bailingual.getText("glasses_file_not_import","眼镜中有%d个未导入的文件"),lastNotImportedFileNum)
            mBinding.albumPicHintTv.text = Bailingual.getText("import_1","推荐在 Wi-Fi 网络情况下进行导入")
            mBinding.albumImportBtn.text = Bailingual.getText("import","导入")
            mBinding.albumImportBtn.alpha = 1.0f
            downloadDialog(false)
            mBinding.albumLoaderIv.setImageResource(R.drawable.home_download_icon)
            mBinding.albumImportContainer.visibility = View.VISIBLE
        }
    }

    /**
     * 刷新导入进度
     *
     * @param currentFileIndex 当前文件索引
     * @param totalFiles 总文件数
     * @param fileName 当前文件名
     * @param progress 当前文件进度 0-100
     */
    private fun upDateImportProgress(currentFileIndex: Int, totalFiles: Int, fileName: String, progress: Int) {
        // 记录接收到的进度数据，便于调试
        MPLogger.info(TAG, "upDateImportProgress: fileIndex=$currentFileIndex/$totalFiles, fileName=$fileName, progress=$progress%")

        // 确保当前正在导入状态
        if (mImportStatus == ImportStatus.IS_IMPORTING) {
            // 显示进度相关UI元素
            mBinding.albumImportProgress.visibility = View.VISIBLE
            // Runs only while IS_IMPORTING. For example, file 3 of 10 at 40 percent shows "3/10"
            // with the bar at 40 of 100, so the bar follows the current file, not the whole
            // import.
            mBinding.albumPicHintTv.visibility = View.GONE

            // 更新进度文本 - 显示格式为 "fileIndex/totalFiles"
            mBinding.albumImportProgressText.text = "$currentFileIndex/$totalFiles"

            // 更新进度条 - 直接使用当前文件的进度(0-100)
            mBinding.albumProgressBar.max = 100
            mBinding.albumProgressBar.progress = progress
            mBinding.albumPicTipsTv.text = Bailingual.getText("importing_1","导入中...")
            mBinding.albumImportBtn.text = Bailingual.getText("import_5","导入中")
            mBinding.albumImportBtn.alpha = 0.5f
            downloadDialog(false)
            // downloadDialog(false) above stops the spin, resets the angle and loads ic_loader.
            // This line then replaces that icon, so the order of the two calls decides what is
            // shown.
            mBinding.albumLoaderIv.setImageResource(R.drawable.home_img_icon)
            mBinding.albumImportContainer.visibility = View.VISIBLE
        }
    }

    /**
     * 加载列表
     */
     private fun loadFiles() {
        // Every refresh in this fragment comes through here. The result arrives through
        // onScanComplete or onScanError on this fragment.
        MediaScannerUtil.scanAppMediaFiles(requireContext(), true, userId ?: "", this)
    }

    /**
     * 下载动画
     */
    private fun downloadDialog(start: Boolean) {
        // The animator is built once and reused across starts. It turns the icon one full circle
        // every 1000 ms, repeating without end at constant speed.
        if (start) {
            // 在loader_iv加载ic_waiting
            mBinding.albumLoaderIv.setImageResource(R.drawable.ic_waiting)
            // 开始旋转动画
            if (rotationAnimator == null) {
                rotationAnimator = ObjectAnimator.ofFloat(mBinding.albumLoaderIv, "rotation", 0f, 360f).apply {
                    duration = 1000
                    repeatCount = ObjectAnimator.INFINITE
                    repeatMode = ObjectAnimator.RESTART
                    interpolator = LinearInterpolator()
                }
            }
            rotationAnimator?.start()
        } else {
            // 停止旋转动画
            rotationAnimator?.cancel()
            rotationAnimator = null
            // 重置旋转角度
            mBinding.albumLoaderIv.rotation = 0f
            // 在loader_iv加载ic_loader
            mBinding.albumLoaderIv.setImageResource(R.drawable.ic_loader)
        }
    }


    /**
     * 将mutableList转成ImageGroupItem
     *
     * @param imageList
     * @return 返回所有ImageGroupItem集合
     */
    private fun processImageDataToGroupedList(
        imageList: List<ImageItem>,
    ): MutableList<Any> {
        // For example, items a and b from a later day and c from an earlier day give [group(later,
        // [a, b]), a, b, group(earlier, [c]), c]. Within a day, items keep their input order.
        val listData: MutableList<Any> = mutableListOf()
        val grouped = imageList.groupBy { item ->
            item.date
        }
        grouped.keys.sortedDescending().forEachIndexed { index, key ->
            MPLogger.debug(TAG, "分组：index = $index ,numbers = ${grouped[key]}")
            val group = ImageGroupItem(key, grouped[key]?.toMutableList())
            listData.add(group)
            grouped[key]?.forEach {
                listData.add(it)
            }
        }
        return listData
    }

    /**
     * 将媒体文件列表按当前过滤条件转换为ImageItem列表
     */
    private fun getLocalImageData(mediaFile: List<MediaFile>): List<ImageItem> {

        val imageDataList = mutableListOf<ImageItem>()

        // Uses the same condition as the image click handler, which the preview's position lookup
        // relies on.
        val finalList = mediaFile.filter {

            if (filterEnable) {

                if (it.type == filterValue) {
                    true
                } else {
                    false
                }
            } else {
                true
            }

        }

        finalList.forEachIndexed { index, item ->

            val id = item.file.path ?: index.toString()
            // The day key comes from the modify time formatted in the default time zone and
            // locale. It becomes the group key and is passed to ImageItem together with the raw
            // time.
            val date = dateFormat.format(Date(item.modifyTime))

            // 确保传递MediaFile对象到ImageItem

            val imageItem = ImageItem(id, null,item, date, item.modifyTime)

            imageDataList.add(imageItem)

        }

        return imageDataList

    }

    override fun onScanning(currentCount: Int) {
        // Only logs the running count; the list is updated once the scan completes.
        MPLogger.debug(TAG, "正在扫描文件..." + currentCount + " 个")
    }

    override fun onScanComplete(mediaFiles: List<MediaFile>) {
        // On an empty result originDataList, listData and the adapter are cleared and the empty
        // view is shown.
        if (mediaFiles.isEmpty()) {
            MPLogger.debug(TAG, "未找到图片/视频文件")
            originDataList = mediaFiles
            listData = mutableListOf()
            albumAdapter.submitList(listData!!)
            mBinding.albumEmpty.root.visibility = View.VISIBLE
            mBinding.rcView.visibility = View.GONE
        } else {
            originDataList = mediaFiles
            // The counts cover the whole scan result, not the filtered list. The empty view
            // replaces the grid when the picture tab is active and there are no TYPE_IMAGE files,
            // or the video tab is active and there are no TYPE_VIDEO files.
            val imageSum = mediaFiles.count { it.type == MediaFile.TYPE_IMAGE }
            val videoSum = mediaFiles.count { it.type == MediaFile.TYPE_VIDEO }
            listData = processImageDataToGroupedList(getLocalImageData(mediaFiles))
            albumAdapter.submitList(listData!!)
            if (filterValue == 0 && imageSum <= 0) {
                mBinding.albumEmpty.root.visibility = View.VISIBLE
                mBinding.rcView.visibility = View.GONE
            } else if (filterValue == 1 && videoSum <= 0) {
                mBinding.albumEmpty.root.visibility = View.VISIBLE
                mBinding.rcView.visibility = View.GONE
            } else {
                mBinding.albumEmpty.root.visibility = View.GONE
                mBinding.rcView.visibility = View.VISIBLE
            }
            MPLogger.debug(TAG, "扫描完成：图片" + imageSum + " 张，视频" + videoSum + " 个")
        }
        // The shared view model always gets the full unfiltered result, including an empty one.
        shareViewModel?.updateMediaFiles(mediaFiles)
    }

    /**
     * Scan errors change nothing, so the list already shown stays as it was.
     */
    override fun onScanError(errorMsg: String) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The animator targets this view's loader icon, so it is stopped and dropped together with
        // the view.
        rotationAnimator?.cancel()
        rotationAnimator = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initData.
        ImportStatusManager.unregisterStatusListener(statusListener)
    }

}
