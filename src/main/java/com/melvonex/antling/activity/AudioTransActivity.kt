/*
 * Lists the stored audio records, controls recording on the connected glasses and imports audio
 * files from them. Records come from RecordingRepository as a flow, are sorted newest first and
 * fed to the adapter. Tapping a row opens the detail screen for that record. Recording is a small
 * state machine of isStarting, hasReceivedRecordStart and isRecording: a tap sets isStarting, the
 * glasses' RECORD_START Wi-Fi state moves it to isRecording, and a stop, a CLOSE state or an IPC
 * exception clears all three. Import status arrives through the device listener's storage
 * callbacks and the ImportStatusManager listener, and both feed upDateImportUI, which records it
 * in mImportStatus; both listeners are added in initData and removed in onDestroy.
 */
package com.melvonex.antling.activity

import android.animation.ObjectAnimator
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.ant.glasses.sdk.AntGlassesManager
import com.ant.glasses.sdk.enums.IPCState
import com.ant.glasses.sdk.enums.IPCWifiState
import com.ant.glasses.sdk.enums.ImportMode
import com.ant.glasses.sdk.listener.DeviceListener
import com.ant.glasses.sdk.model.IPCException
import com.ant.glasses.sdk.model.IPCStoresInfo
import com.ant.glasses.sdk.model.IPCWifiInfo
import com.ant.glasses.sdk.model.RecordPacket
import com.blankj.utilcode.util.ToastUtils
import com.melvonex.antling.R
import com.melvonex.antling.adapter.AudioRecordListAdapter
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.ActivityAudioTransBinding
import com.melvonex.antling.event.DevicetoothConnectionEvent
import com.melvonex.antling.event.EventBusHelper
import com.melvonex.antling.recording.RecordingRepository
import com.melvonex.antling.recording.db.AudioRecordEntity
import com.melvonex.antling.recording.ui.AudioTransDetailActivity
import com.melvonex.antling.service.AzureConfigManager
import com.melvonex.antling.util.DeviceManager
import com.melvonex.antling.util.ImportStatus
import com.melvonex.antling.util.ImportStatusListener
import com.melvonex.antling.util.ImportStatusManager
import com.melvonex.antling.util.WifiUtil
import com.melvonex.antling.view.RecordingDialog
import com.google.gson.Gson
import com.mpaas.mas.adapter.api.MPLogger
import com.valrevia.smable3.entity.BleIPCOTAState
import com.valrevia.smable3.entity.BleRecordControl
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 音频转写页面
 */
class AudioTransActivity : BaseActivity<ActivityAudioTransBinding>() {

    companion object {
        /**
         * Prefix shared by every log call on this screen.
         */
        private const val TAG = "GLASS_AudioTrans_"
    }

    /**
     * Created in initData, where its click lambda sends a tapped record to startOfflineTranscribe.
     */
    private lateinit var adapter: AudioRecordListAdapter
    /**
     * Built on first access, which is the collector started in initData.
     */
    private val repo by lazy { RecordingRepository(this) }

    /**
     * True only after the glasses confirmed the start. Together with isStarting it decides whether
     * a tap stops or starts recording.
     */
    private var isRecording = false
    /**
     * Set by startRecording. Cleared by the RECORD_START confirmation, stopRecording,
     * resetRecordingUI, the CLOSE state and onDestroy.
     */
    private var isStarting = false // 等待眼镜确认的中间状态
    /**
     * Lets stopRecording tell a confirmed recording from one the glasses never acknowledged, and
     * turns a repeated RECORD_START into a logged no-op.
     */
    private var hasReceivedRecordStart = false // 标记是否已收到 STATE_IPC_WIFI_RECORD_START

    // 录音动画
    private var recordingDialog: RecordingDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_audio_trans

    /**
     * Sets up texts, the list observer and the button handlers first, and adds the two listeners
     * last, after the adapter and click handlers are in place.
     */
    override fun initData() {
        AzureConfigManager.fetchAzureConfig(null)
        initBailingualTexts()
        mBinding.audioTransBackIv.setOnClickListener { finish() }
        
        // 初始化 RecyclerView
        adapter = AudioRecordListAdapter { entity -> startOfflineTranscribe(entity) }
        mBinding.audioTransRecycler.layoutManager = LinearLayoutManager(this)
        mBinding.audioTransRecycler.adapter = adapter


        // 监听录音列表
        lifecycleScope.launch {
            // Runs for as long as lifecycleScope lives, so the list is redrawn on every emission
            // from the repository.
            repo.observeRecords().collect { list ->
                MPLogger.info(TAG, "录音列表更新，数量：${list.size}")
                // Sorted here by createdAt, newest first. This places the newest record at
                // position 0, which is where refreshAudioList(scrollToTop = true) scrolls after an
                // import.
                val sortedList = list.sortedByDescending { it.createdAt }
                adapter.submitList(sortedList)
                // An empty list shows only the empty view. Any record hides it and shows the title
                // and the list.
                val empty = sortedList.isEmpty()
                mBinding.emptyView.visibility =if (empty) View.VISIBLE else View.GONE
                mBinding.audioTransTitle.visibility = if (empty) View.GONE else View.VISIBLE
                mBinding.audioTransRecycler.visibility = if (empty) View.GONE else View.VISIBLE
            }
        }

        mBinding.albumImportBtn.setOnClickListener {
            importFromGlasses()
        }

        // 点击录音按钮
        mBinding.audioRecordContainer.setOnClickListener {
            // Checked on every tap before any recording flag is touched, so a disconnected device
            // never sets isStarting.
            if (!AntGlassesManager.getInstance().isDeviceConnected()) {
                Toast.makeText(this, Bailingual.getText("device_not_connected_1","设备未连接"), Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            MPLogger.info(TAG, "点击录音按钮: isRecording=$isRecording, isStarting=$isStarting, hasReceivedRecordStart=$hasReceivedRecordStart")
            // A pending start counts as active, so a second tap while waiting for confirmation
            // cancels it instead of issuing another start.
            if (isRecording || isStarting) {
                MPLogger.info(TAG, "调用 stopRecording")
                stopRecording()
            } else {
                MPLogger.info(TAG, "调用 startRecording")
                startRecording()
            }
        }

        // 设置连接状态
        EventBusHelper.post(DevicetoothConnectionEvent(true, true, "Ant Glasses"))

        // 注册眼镜事件监听
        AntGlassesManager.getInstance().addListener(listener)
        // Both this registration and the device listener above are undone in onDestroy.
        ImportStatusManager.registerStatusListener(statusListener)
    }

    /**
     * Each label is looked up through Bailingual with a key and a default text.
     */
    private fun initBailingualTexts() {
        mBinding.audioTransTitleTv.text = Bailingual.getText("translation_audio_transcription", "录音转写")
        mBinding.albumImportBtn.text = Bailingual.getText("import", "导入")
        mBinding.albumPicHintTv.text = Bailingual.getText("import_9", "推荐在WiFi网络情况下进行导入")
        mBinding.audioTransTitle.text = Bailingual.getText("history_1", "历史记录")
        mBinding.emptyView.text = Bailingual.getText("no_history", "无历史记录")
        mBinding.audioRecordText.text = Bailingual.getText("translation_start", "开始录音")
    }

    /**
     * Runs on every return to the screen, not only the first one.
     */
    override fun onResume() {
        super.onResume()

        // 检查是否正在导入文件
        val isImporting = DeviceManager.isImportingAudio
        MPLogger.info(TAG, "onResume: isImportingAudio=$isImporting")

        // Storage is queried only when no audio import is running. The storage callbacks below
        // also ignore results while DeviceManager.isImportingAudio is set.
        if (!isImporting) {
            // 获取存储信息
            AntGlassesManager.getInstance().getStorageInfo()
        } else {
            MPLogger.info(TAG, "onResume: 音频导入进行中，跳过查询设备存储信息")
        }

        // 刷新音频文件列表
        refreshAudioList()
    }

    /**
     * 刷新音频文件列表
     * @param scrollToTop 是否滚动到顶部
     */
    private fun refreshAudioList(scrollToTop: Boolean = false) {
        // The sync runs on the IO dispatcher. The list itself is redrawn by the flow collected in
        // initData, so this coroutine only logs the count and, if asked, scrolls.
        lifecycleScope.launch {
            try {
                MPLogger.info(TAG, "开始刷新音频文件列表...")
                val syncResult = withContext(Dispatchers.IO) {
                    repo.syncIpcAudioIndexWithResult()
                }
                MPLogger.info(TAG, "音频文件刷新完成，新增 ${syncResult.count} 个录音文件")

                // 如果需要，滚动到顶部
                if (scrollToTop) {
                    // lifecycleScope already runs on the main dispatcher, so this switch only
                    // makes the UI thread explicit.
                    withContext(Dispatchers.Main) {
                        mBinding.audioTransRecycler.scrollToPosition(0)
                    }
                }
            } catch (e: Exception) {
                // A sync failure is logged and swallowed, and the list keeps the last emitted
                // records.
                MPLogger.error(TAG, "刷新音频文件失败：${e.message}", e)
            }
        }
    }

    /**
     * 开始录音
     */
    private fun startRecording() {
        // Clears any stale confirmation before waiting, so only a RECORD_START that arrives after
        // this tap can promote the state to isRecording.
        hasReceivedRecordStart = false
        isStarting = true

        // 显示录音动画
        showRecordingDialog()

        // 调用 SDK 开始录音
        AntGlassesManager.getInstance().startRecording()
    }

    /**
     * 停止录音
     */
    private fun stopRecording() {
        // Called from the record button, from the dialog's stop callback and, for errorCode 4,
        // from onIPCExceptionChanged. Whatever the state, it clears all three flags and asks the
        // SDK to stop.
        MPLogger.info(TAG, "stopRecording: isRecording=$isRecording, isStarting=$isStarting, hasReceivedRecordStart=$hasReceivedRecordStart")

        // 检查是否真正开始了录音
        if (hasReceivedRecordStart || !isStarting) {
            // 已开始录音，显示停止动画
            runOnUiThread {
                // Reached when confirmation arrived or no start was pending, so the dialog closes
                // without a message.
                dismissRecordingDialog()
            }
        } else {
            // 未真正开始录音，关闭对话框并提示
            MPLogger.warn(TAG, "录音失败：未收到 STATE_IPC_WIFI_RECORD_START 确认")
            // isStarting without confirmation means the start was never acknowledged, so a failure
            // toast follows the dismissal.
            runOnUiThread {
                dismissRecordingDialog()
                Toast.makeText(this, "录音失败，请重试", Toast.LENGTH_SHORT).show()
            }
        }

        // 重置状态
        isRecording = false
        hasReceivedRecordStart = false
        isStarting = false

        // 停止录音
        AntGlassesManager.getInstance().stopRecording()
    }

    /**
     * 重置录音 UI
     */
    private fun resetRecordingUI() {
        // Does the same local reset as stopRecording but sends no stop command to the SDK. It is
        // used when an IPC exception has rawType 10.
        isRecording = false
        hasReceivedRecordStart = false
        isStarting = false
        dismissRecordingDialog()
    }

    /**
     * 显示录音对话框
     */
    private fun showRecordingDialog() {
        // Dismisses any earlier dialog first, so at most one is held. The dialog's stop callback
        // leads back into stopRecording, which dismisses it.
        dismissRecordingDialog()
        recordingDialog = RecordingDialog.newInstance()
        recordingDialog?.onStopRecording = {
            stopRecording()
        }
        recordingDialog?.show(supportFragmentManager, "recording_dialog")
    }

    /**
     * 关闭录音对话框
     */
    private fun dismissRecordingDialog() {
        // Stops the dialog's animation before dismissing it. dismissAllowingStateLoss avoids the
        // exception a plain dismiss throws after the instance state has been saved.
        recordingDialog?.stopRecording()
        recordingDialog?.dismissAllowingStateLoss()
        // Nulling the field makes a second call do nothing.
        recordingDialog = null
    }

    /**
     * 眼镜事件监听
     */
    private val listener = object : DeviceListener {
        // UI changes in these callbacks are posted with runOnUiThread, while the recording flags
        // are written directly on the calling thread.
        override fun onIPCWifiInfoChanged(ipcWifiInfo: IPCWifiInfo) {
            MPLogger.info(TAG, "onIPCWifiInfoChanged: state=${ipcWifiInfo.state.name}, value=${ipcWifiInfo.state.value}, isStarting=$isStarting, isRecording=$isRecording")
            when (ipcWifiInfo.state) {
                IPCWifiState.STATE_IPC_WIFI_RECORD_START -> {
                    // 只有在真正点击了录音按钮的情况下才显示
                    if (!hasReceivedRecordStart && (isStarting || isRecording)) {
                        MPLogger.info(TAG, "眼镜 IPC WiFi 确认录音已开始 (mState=19)")
                        hasReceivedRecordStart = true
                        isStarting = false // 从等待状态转为录制状态
                        isRecording = true

                        // 更新 UI 显示“录音中”
                        runOnUiThread {
                            mBinding.audioRecordText.text = Bailingual.getText("translation_recording_5", "录音中")
                            // Switches the already shown dialog to its recording state. If the
                            // user cancelled first, recordingDialog is null and this does nothing.
                            recordingDialog?.startRecording()
                        }
                    } else {
                        MPLogger.warn(TAG, "收到录音确认但已取消: hasReceivedRecordStart=$hasReceivedRecordStart, isStarting=$isStarting, isRecording=$isRecording")
                    }
                }

                IPCWifiState.STATE_IPC_WIFI_CLOSE -> {
                    MPLogger.info(TAG, "眼镜端停止录音 (STATE_IPC_WIFI_CLOSE)")
                    // A CLOSE with nothing pending is ignored. Otherwise the dialog is closed and
                    // the flags are reset without sending a stop command.
                    if (isRecording || isStarting) {
                        // 眼镜端主动停止录音
                        runOnUiThread {
                            dismissRecordingDialog()
                        }
                        isRecording = false
                        hasReceivedRecordStart = false
                        isStarting = false
                    }
                }

                else -> {
                    MPLogger.debug(TAG, "其他 IPC WiFi 状态: ${ipcWifiInfo.state.name}")
                }
            }
        }

        override fun onIPCStateChanged(state: IPCState) {
            MPLogger.info(TAG, "onIPCStateChanged: state=${state.name}, value=${state.value}")
        }

        override fun onRecordControlChanged(bleRecordControl: BleRecordControl) {
            // Only logged here. Recording state is driven by onIPCWifiInfoChanged.
            val mState = bleRecordControl.mState
            val mType = bleRecordControl.mType
            MPLogger.info(TAG, "onRecordControlChanged 回调触发：control = $bleRecordControl, mState=$mState, mType=$mType")
        }

        override fun onIPCStoresInfoUpdate(ipcStoresInfo: IPCStoresInfo) {
            // 如果正在导入音频，忽略此回调
            MPLogger.debug(TAG, "[audioCountCheck] onIPCStoresInfoUpdate: mImportStatus=$mImportStatus, info=$ipcStoresInfo")
            // Skipped during an import so that a storage report cannot replace the import status
            // shown to the user.
            if (DeviceManager.isImportingAudio) {
                MPLogger.info(TAG, "[audioCountCheck] 正在导入音频中，跳过 onIPCStoresInfoUpdate 回调")
                return
            }
            // mImportStatus holds the last status applied by upDateImportUI. While it is
            // IS_IMPORTING, storage info is not pushed as AUDIO_NOT_IMPORTED.
            if (mImportStatus != ImportStatus.IS_IMPORTING) {
                ImportStatusManager.setStatus(ImportStatus.AUDIO_NOT_IMPORTED, ipcStoresInfo = ipcStoresInfo)
            }
        }

        override fun onReadIPCStoresInfo(ipcStoresInfo: IPCStoresInfo) {
            // 如果正在导入音频，忽略此回调
            MPLogger.debug(TAG, "[audioCountCheck] onReadIPCStoresInfo: mImportStatus=$mImportStatus, info=$ipcStoresInfo")
            if (DeviceManager.isImportingAudio) {
                MPLogger.info(TAG, "[audioCountCheck] 正在导入音频中，跳过 onReadIPCStoresInfo 回调")
                return
            }
            if (mImportStatus != ImportStatus.IS_IMPORTING) {
                ImportStatusManager.setStatus(ImportStatus.AUDIO_NOT_IMPORTED, ipcStoresInfo = ipcStoresInfo)
            }
            // Only the first storage read applies its audio count to the UI directly. Clearing
            // isFirstCheckAudiCount here also stops onFileStatusChanged from discarding events.
            // Example: audioSize 3 shows the banner for 3 files, and audioSize 0 hides it.
            if (isFirstCheckAudiCount) {
                isFirstCheckAudiCount = false
                val audioSize = ipcStoresInfo.audioSize.toInt()
                Log.d(TAG, "[audioCountCheck] onReadIPCStoresInfo: info ${Gson().toJson(ipcStoresInfo)}")
                upDateImportUI(ImportStatus.AUDIO_NOT_IMPORTED, audioSize)
            }
        }

        override fun onSessionStateChanged(connected: Boolean) {
            super.onSessionStateChanged(connected)
            MPLogger.debug(TAG, "会话状态变化：isConnected = $connected")
            // Every reconnect queries storage again. Unlike onResume, it does not check
            // DeviceManager.isImportingAudio first, but the storage callbacks still skip results
            // during an import.
            if(connected) {
                AntGlassesManager.getInstance().getStorageInfo()
            }
        }

        // The packet data is not kept; only its size is logged.
        override fun onReceiveRecordPacket(recordPacket: RecordPacket) {
            MPLogger.debug(TAG, "收到录音数据包：${recordPacket.data.size} bytes")
        }

        override fun onWearWayUpdate(state: Int) {
            MPLogger.debug(TAG, "设备佩戴状态更新：$state")
        }

        override fun onIPCOTAStateUpdate(bleIPCOTAState: BleIPCOTAState) {
            MPLogger.debug(TAG, "IPC OTA状态更新：state=${bleIPCOTAState.mState}, progress=${bleIPCOTAState.mProgress}")
        }

        override fun onIPCExceptionChanged(e: IPCException) {
            // Error code 4 takes the full stop path, which also sends stopRecording to the SDK. It
            // is checked before rawType, so such an exception never shows the rawType 10 toast.
            if(e.errorCode == 4) {
                runOnUiThread {
                    stopRecording()
                }
                return
            }
            // rawType 10 resets local state and the dialog without a stop command. Any other
            // exception is ignored.
            if (e.rawType == 10) {
                runOnUiThread {
                    MPLogger.warn(TAG, "录音异常：errorCode=${e.errorCode}, msg=${e.getErrorMsgByCode()}")
                    resetRecordingUI()
                    Toast.makeText(this@AudioTransActivity, "录音失败，请重试", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Starts as true. While it is true, onFileStatusChanged drops events unless an audio import is
     * running. It is cleared by the first onReadIPCStoresInfo or by an IS_IMPORTING status.
     */
    var isFirstCheckAudiCount = true
        //初始化后，同步一下导入状态，如果此时仓库中文件数目为 0 就不显示导入中了

    /**
     * 导入状态监听
     */
    private val statusListener = object : ImportStatusListener {
        // AUDIO and NONE both pass the filter, so status events not tied to a media type still
        // update this screen.
        override fun onFileStatusChanged(
            status: ImportStatus,
            importType: ImportStatusManager.ImportType,
            ipcStoresInfo: IPCStoresInfo?,
            filePath: List<String>
        ) {
            // 只处理音频导入相关事件，过滤掉视频/照片导入事件
            if (importType != ImportStatusManager.ImportType.AUDIO && 
                importType != ImportStatusManager.ImportType.NONE) {
                MPLogger.debug(TAG, "忽略非音频导入事件: importType=$importType")
                return
            }
            
            MPLogger.info(TAG, "onFileStatusChanged status = $status, importType=$importType, ipcStoresInfo = $ipcStoresInfo, filePath:$filePath, isFirstCheckAudiCount=$isFirstCheckAudiCount")
            
            // 首次检查音频数量且不在音频导入中时，忽略此事件
            if (isFirstCheckAudiCount && !DeviceManager.isImportingAudio) {
                MPLogger.info(TAG, "isFirstCheckAudiCount=true 且非音频导入状态，跳过处理")
                return
            }
            
            // 标记为已检测音频文件数量，后续按正常逻辑处理
            if (status == ImportStatus.IS_IMPORTING) {
                // Seeing an import start ends the first-check phase, so later statuses are not
                // dropped even if DeviceManager.isImportingAudio has already turned false.
                isFirstCheckAudiCount = false
            }

            // Null storage info counts as 0 files. Example: AUDIO_NOT_IMPORTED with audioSize 5
            // stores 5 in lastNotImportedFileNum. A later BATTERY_LOW_EXPORT carrying no count
            // falls back to that 5.
            val audioSize = ipcStoresInfo?.audioSize?.toInt() ?: 0
            if ((status == ImportStatus.NOT_IMPORTED || status == ImportStatus.AUDIO_NOT_IMPORTED) && audioSize > 0) {
                lastNotImportedFileNum = audioSize
            }
            // 检查 ipcStoresInfo 中的文件大小字段
            val audioFileSize = ipcStoresInfo?.audioSize
            // These three values are read only for the log line below.
            val photoSize = ipcStoresInfo?.photoSize
            val videoSize = ipcStoresInfo?.videoSize

            MPLogger.debug(TAG, "[audioCountCheck] onFileStatusChanged: status=$status, audioSize=$audioFileSize, photoSize=$photoSize, videoSize=$videoSize, audioCount=$audioSize")

            // Every accepted status, together with its audio count, ends up in upDateImportUI.
            upDateImportUI(status, audioSize)
        }

        override fun onFileProgressChanged(
            currentFileIndex: Int,
            totalFiles: Int,
            fileName: String,
            fileProgress: Int,
            importType: ImportStatusManager.ImportType
        ) {
            // 只处理音频导入进度事件
            if (importType != ImportStatusManager.ImportType.AUDIO) {
                MPLogger.debug(TAG, "忽略非音频导入进度: importType=$importType")
                return
            }
            
            MPLogger.info(TAG, "onFileProgressChanged: fileIndex=$currentFileIndex/$totalFiles, fileName=$fileName, progress=$fileProgress%, importType=$importType")
            // 刷新UI
            val activity = this@AudioTransActivity
            runOnUiThread {
                // upDateImportProgress draws only while mImportStatus is IS_IMPORTING, so progress
                // that arrives before that status is dropped.
                activity.upDateImportProgress(currentFileIndex, totalFiles, fileName, fileProgress)
            }
        }

        override fun onDeviceConnectedStatusChanged(
            connected: Boolean,
            battery: Int
        ) {
            // Only logged here. Reconnect handling is done in the device listener's
            // onSessionStateChanged.
            MPLogger.info(TAG, "onDeviceConnectedStatusChanged isConnected = $connected, power = $battery")
        }
    }

    /**
     * 从眼镜导入文件
     */
    private fun importFromGlasses() {
        // 1. 检查是否正在导入
        if (mImportStatus == ImportStatus.IS_IMPORTING) {
            // The guards run in order, and each one returns with a message. This method never
            // changes the import UI itself; that happens when a status arrives.
            ToastUtils.showShort(Bailingual.getText("import_14","正在导入请稍后"))
            return
        }

        // 2. 检查设备是否连接
        if (!DeviceManager.deviceConnected) {
            // Uses DeviceManager.deviceConnected, whereas the record button checks the SDK's
            // isDeviceConnected.
            ToastUtils.showShort(Bailingual.getText("device_glasses_41","请先连接眼镜"))
            return
        }

        // 3. 检查WiFi状态
        if (WifiUtil.checkWifiStatus(this) == 1) {
            // A return value of 1 from WifiUtil.checkWifiStatus blocks the import with the
            // open-Wi-Fi message. Any other value goes ahead.
            Toast.makeText(this, Bailingual.getText("common_open_1", "请先打开 WiFi"), Toast.LENGTH_SHORT).show()
            return
        }

        // 4. 开始导入（只导入音频文件）
        DeviceManager.importFiles(ImportMode.AUDIO_ONLY)
    }

    /**
     * 导入按钮动画控制
     */
    private fun startImportAnim(start: Boolean) {
        // The animator is created once and reused across starts. Stopping it cancels and drops it,
        // resets the rotation to 0 and swaps the icon, so the next start builds a fresh one.
        if (start) {
            mBinding.albumLoaderIv.setImageResource(R.drawable.ic_waiting)
            if (rotationAnimator == null) {
                rotationAnimator = ObjectAnimator.ofFloat(
                    mBinding.albumLoaderIv,
                    "rotation",
                    0f,
                    360f
                ).apply {
                    // One full turn per second at constant speed, repeated until cancelled.
                    duration = 1000
                    repeatCount = ObjectAnimator.INFINITE
                    repeatMode = ObjectAnimator.RESTART
                    interpolator = LinearInterpolator()
                }
            }
            rotationAnimator?.start()
        } else {
            rotationAnimator?.cancel()
            rotationAnimator = null
            mBinding.albumLoaderIv.rotation = 0f
            // In upDateImportUI, only the IMPORT_COMPLETED branch sets its icon before calling
            // this, so ic_right_primary stays there. The other branches replace it with
            // home_download_icon afterwards.
            mBinding.albumLoaderIv.setImageResource(R.drawable.ic_right_primary)
        }
    }

    /**
     * Null whenever no spin is running.
     */
    private var rotationAnimator: android.animation.ObjectAnimator? = null
    /**
     * Holds the last status passed to upDateImportUI, starting at IMPORT_NULL. It gates import
     * taps, progress drawing and the storage callbacks.
     */
    private var mImportStatus = ImportStatus.IMPORT_NULL
    /**
     * The last positive audio count seen. A BATTERY_LOW_EXPORT status with no count shows this
     * value instead.
     */
    private var lastNotImportedFileNum = 0

    private fun startOfflineTranscribe(entity: AudioRecordEntity) {
        // The coroutine only calls transcribeAndShowDetail, which starts the detail activity for
        // the tapped record.
        lifecycleScope.launch { transcribeAndShowDetail(entity) }
    }

    /**
     * 更新导入进度UI
     *
     */
    private fun upDateImportProgress(currentFileIndex: Int, totalFiles: Int, fileName: String, fileProgress: Int) {
        MPLogger.info(TAG, "upDateImportProgress: fileIndex=$currentFileIndex/$totalFiles, fileName=$fileName, progress=$fileProgress%")
        // Draws only while the status is IS_IMPORTING. The counter shows index over total, such as
        // 2/5, and fileProgress is set on the bar unchanged.
        if (mImportStatus == ImportStatus.IS_IMPORTING) {
            // 显示进度条
            mBinding.audioImportProgress.visibility =View.VISIBLE
            mBinding.albumPicHintTv.visibility = View.GONE

            // 更新进度条显示
            mBinding.audioImportProgressText.text = "$currentFileIndex/$totalFiles"
            mBinding.audioProgressBar.progress = fileProgress

            // 按钮置灰
            mBinding.albumImportBtn.alpha = 0.5f
        }
    }

    /**
     * 更新导入UI
     */
    private fun upDateImportUI(importStatus: ImportStatus, fileNum: Int = 0) {
        MPLogger.info(TAG, "[audioCountCheck] upDateImportUI importFinish = ${importStatus.name} fileNum = $fileNum")
        // The status is stored first, so every branch, including the early returns, leaves
        // mImportStatus current. A status matching none of the branches below still updates
        // mImportStatus but changes no view.
        mImportStatus = importStatus
        
        // 导入完成，隐藏底部弹窗
        if (importStatus == ImportStatus.IMPORT_COMPLETED) {
            // 隐藏底部弹窗
            mBinding.audioImportProgress.visibility = View.GONE
            mBinding.albumPicHintTv.visibility = View.VISIBLE
            mBinding.llImportAudioLayout.visibility = View.GONE
            // 图标换为更新后的显示
            mBinding.albumLoaderIv?.setImageResource(R.drawable.home_download_icon)
            // Stops the spin. The call after it resyncs the list and scrolls to position 0, where
            // the newest record sits after sorting.
            startImportAnim(false)
            // 刷新音频文件列表，显示新导入的文件（滚动到顶部）
            refreshAudioList(scrollToTop = true)
        } else if (importStatus == ImportStatus.NOT_IMPORTED || importStatus == ImportStatus.AUDIO_NOT_IMPORTED) {
            // 无文件时隐藏底部弹窗
            if (fileNum == 0) {
                // A count of 0 hides the banner. Negative counts match neither check and leave the
                // views as they were.
                mBinding.llImportAudioLayout.visibility = View.GONE
                return
            }
            // 有未导入文件，显示底部弹窗
            if (fileNum > 0) {
                mBinding.audioImportProgress.visibility = View.GONE
                mBinding.albumPicHintTv.visibility = View.VISIBLE
                // Example: fileNum 3 fills the %d in the template, giving a message about three
                // files.
                mBinding.audioTvImportFileTip.text =  String.format(Bailingual.getText("glasses_file_not_import","眼镜中有%d个未导入的文件"), fileNum)
                // 图标换回待导入状态
                mBinding.albumPicHintTv.text = Bailingual.getText("import_1", "推荐在 Wi-Fi 网络情况下进行导入")
                mBinding.albumImportBtn.text = Bailingual.getText("import", "导入")
                mBinding.albumImportBtn.alpha = 1.0f
                startImportAnim(false)
                mBinding.albumLoaderIv?.setImageResource(R.drawable.home_download_icon)
                mBinding.llImportAudioLayout.visibility = View.VISIBLE
            }

        } else if (importStatus == ImportStatus.IS_IMPORTING) {
            // 刷新UI显示导入中
            mBinding.audioTvImportFileTip.text = Bailingual.getText("importing","正在导入")
            mBinding.albumPicHintTv.text = Bailingual.getText("import_1", "推荐在 Wi-Fi 网络情况下进行导入")
            mBinding.albumImportBtn.text = Bailingual.getText("import_5","导入中")
            mBinding.albumImportBtn.alpha = 0.5f
            // Starts the endless spin. It stops only when another branch calls
            // startImportAnim(false) or the activity is destroyed.
            startImportAnim(true)
            mBinding.llImportAudioLayout.visibility = View.VISIBLE
        } else if (importStatus == ImportStatus.IMPORT_EXCEPTION) {
            // 导入异常，弹出有文件的弹窗，显示原因，显示检查设备，显示导入按钮，可以再次触发导入
            mBinding.audioImportProgress.visibility = View.GONE
            mBinding.albumPicHintTv.visibility = View.VISIBLE
            // Uses the same layout as the not-imported case, but with the error message and with
            // the import button usable again.
            mBinding.audioTvImportFileTip.text = Bailingual.getText("device_import_1","导入异常，请检查设备")
            mBinding.albumPicHintTv.text = Bailingual.getText("import_1", "推荐在 Wi-Fi 网络情况下进行导入")
            mBinding.albumImportBtn.text = Bailingual.getText("import","导入")
            mBinding.albumImportBtn.alpha = 1.0f
            startImportAnim(false)
            mBinding.albumLoaderIv?.setImageResource(R.drawable.home_download_icon)
            mBinding.llImportAudioLayout.visibility = View.VISIBLE
        } else if (importStatus == ImportStatus.IMPORT_NULL) {
            // 导入初始化状态，隐藏弹窗
            mBinding.audioImportProgress.visibility = View.GONE
            mBinding.albumPicHintTv.visibility = View.VISIBLE
            mBinding.llImportAudioLayout.visibility = View.GONE
            startImportAnim(false)
            mBinding.albumLoaderIv?.setImageResource(R.drawable.home_download_icon)
        } else if (importStatus == ImportStatus.BATTERY_LOW_EXPORT) {
            // 电量低，有文件时显示导入框
            var num = fileNum
            // Example: fileNum 0 with a stored 4 shows 4 files. fileNum 6 replaces the stored
            // value and shows 6. If both are 0, the banner is hidden.
            if (num <= 0) {
                num = lastNotImportedFileNum
            } else {
                lastNotImportedFileNum = num
            }
            if (num == 0) {
                mBinding.llImportAudioLayout.visibility = View.GONE
                return
            }
            mBinding.audioImportProgress.visibility = View.GONE
            mBinding.albumPicHintTv.visibility = View.VISIBLE
            // Reads lastNotImportedFileNum, which equals num whenever num is positive, so the
            // shown count matches num.
            mBinding.audioTvImportFileTip.text = String.format(Bailingual.getText("glasses_file_not_import","眼镜中有%d个未导入的文件"), lastNotImportedFileNum)
            mBinding.albumPicHintTv.text = Bailingual.getText("import_1", "推荐在 Wi-Fi 网络情况下进行导入")
            mBinding.albumImportBtn.text = Bailingual.getText("import","导入")
            mBinding.albumImportBtn.alpha = 1.0f
            startImportAnim(false)
            mBinding.albumLoaderIv?.setImageResource(R.drawable.home_download_icon)
            mBinding.llImportAudioLayout.visibility = View.VISIBLE
        }
    }

    private fun transcribeAndShowDetail(entity: AudioRecordEntity) {
        // The id goes into the intent through the detail activity's factory, and the whole entity
        // is added as a Serializable extra. The cast throws ClassCastException unless
        // AudioRecordEntity implements Serializable.
        val intent = AudioTransDetailActivity.intent(this, entity.id)
        intent.putExtra("extra_record_entity", entity as Serializable)
        startActivity(intent)
    }

    /**
     * Posts the disconnected counterpart of the connection event sent in initData, then tears down
     * the recording, dialog, animator and listeners.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 通知蓝牙连接已断开
        EventBusHelper.post(DevicetoothConnectionEvent(true, false, "Ant Glasses"))

        // 如果还在录音，停止录音
        if (isRecording || isStarting) {
            // Only an active or pending recording is stopped. The stop goes straight to the SDK
            // rather than through stopRecording, so no toast appears while leaving.
            MPLogger.info(TAG, "退出页面，自动停止录音")
            AntGlassesManager.getInstance().stopRecording()
            isRecording = false
            isStarting = false
            hasReceivedRecordStart = false
        }

        // Dismissed unconditionally, which also covers a dialog left open with no recording
        // pending.
        dismissRecordingDialog()
        rotationAnimator?.cancel()
        rotationAnimator = null
        // Removing both listeners ends callbacks into this activity's views.
        AntGlassesManager.getInstance().removeListener(listener)
        ImportStatusManager.unregisterStatusListener(statusListener)
    }
}
