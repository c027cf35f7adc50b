/*
 * Connects the glasses SDK to the rest of the app and holds that link as one process-wide object.
 * `init` stores the Activity, registers the SDK device listener and the event-bus subscriber, and
 * starts the voice chat service. Import requests go through `importFiles`. Audio and photo/video
 * imports block each other, and every download callback is mirrored into both
 * `mCurrentImportStatus` and `ImportStatusManager`. The listener records Bluetooth connect and
 * session timings in `PerfTimer`, fetches location with retries and starts or stops voice chat as
 * the link comes and goes. The OTA methods only forward to the SDK, and `onDestroy` undoes what
 * `init` registered.
 */
package com.melvonex.antling.util

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alipay.mobile.common.lbs.LBSLocation
import com.alipay.mobile.common.lbs.LBSLocationListener
import com.alipay.mobile.common.lbs.LBSLocationManagerProxy
import com.ant.glasses.sdk.AntGlassesManager
import com.ant.glasses.sdk.enums.IPCState
import com.ant.glasses.sdk.enums.ImportMode
import com.ant.glasses.sdk.listener.DeviceListener
import com.ant.glasses.sdk.model.IPCStoresInfo
import com.ant.glasses.sdk.model.KeywordAwake
import com.ant.glasses.sdk.util.IPCDownloadCallback
import com.ant.glasses.sdk.util.IPCOtaCallback
import com.ant.glasses.sdk.util.MPKVStorageUtil
import com.blankj.utilcode.util.ToastUtils
import com.melvonex.antling.MainApplication
import com.melvonex.antling.aichat.VoiceChatManager
import com.melvonex.antling.aichat.VoiceChatService
import com.melvonex.antling.analytics.AnalyticsManager
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.event.DevicetoothConnectionEvent
import com.melvonex.antling.event.EventBusHelper
import com.melvonex.antling.model.LocationExt
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import com.google.gson.Gson
import com.mpaas.mas.adapter.api.MPLogger
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.entity.BleDeviceInfo
import com.valrevia.smable3.entity.BleIPCOTAState
import com.valrevia.smable3.entity.BleVoice
import com.valrevia.smable3.ota.OTACallback
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object DeviceManager {
    
    /**
     * Prefix passed to every log call in this object, so its entries can be filtered together.
     */
    private val TAG = "GLASS_DeviceManager_"
    
    // 数据导入状态标志（避免多个来源同时导入）
    var isImportingPhotoVideo = false   // 是否正在导入照片/视频
        /**
         * The setter is private, so only this object changes the flag. `importFiles` sets it, the
         * download callbacks and the catch block clear it, and `resetImportStatus` clears it.
         */
        private set
    
    var isImportingAudio = false         // 是否正在导入音频
        private set
    
    /**
     * Local copy of the last status pushed to `ImportStatusManager`. The storage-info callbacks
     * read it so they do not overwrite an import that is still running.
     */
    private var mCurrentImportStatus = ImportStatus.IMPORT_NULL // 当前导入状态
    /**
     * Written only by `onSessionStateChanged`; the live SDK connection state is read through
     * `deviceConnected` instead.
     */
    private var mIsConnected = false

    /**
     * Main-looper handler used only for location retries. Passing null to
     * `removeCallbacksAndMessages` drops every pending retry at once.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Set only in `init`. Any method that touches it before `init` runs throws
     * `UninitializedPropertyAccessException`, so `init` must be called first.
     */
    private lateinit var mContext : Activity

    /**
     * The context must really be an Activity, because the cast is unchecked. Listener registration
     * comes before the event-bus and voice chat setup, so SDK callbacks can arrive while those are
     * still starting.
     */
    fun init(context : Context) {
        mContext = context as Activity
        AntGlassesManager.getInstance().addListener(deviceListener)
        
        // 如果已经连接，初始化时立即记录状态
        if (AntGlassesManager.getInstance().isDeviceConnected()) {
            MPLogger.info(TAG, "设备已连接，记录初始状态")
        }
        
        // 初始化 EventBus 并注册
        initEnventBus()
        initVoiceChatService()
    }

    fun markBtConnectStart() {
        // Lets a caller mark the connect start earlier than the SDK connecting callback. The
        // listener only marks a start when the stored time is 0 or less, so this earlier mark is
        // kept.
        PerfTimer.markBtConnectStart()
    }

    fun markBtSessionStart() {
        PerfTimer.markBtSessionStart()
    }

    private fun initEnventBus() {
        // Without this registration `onBluetoothEvent` is never delivered; `onDestroy` undoes it.
        EventBusHelper.register(this)

    }

    /**
     * Delivered on the main thread. Because of the `== true` comparison, a null or false
     * `activeCloseWs` takes the else branch, which restarts voice chat and sends `startAnswer`.
     * Only an explicit true stops services, and it marks the stop as user-initiated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBluetoothEvent(event: DevicetoothConnectionEvent) {
        MPLogger.debug(TAG, "onBluetoothEvent isConnected = ${event.isConnected},activeCloseWs = ${event.activeCloseWs}")
        if (event.activeCloseWs == true) {
            stopAllServices(true)
            return
        }else{
            initVoiceChatService()
            startAnswer()
        }
    }

    // 启动语音聊天服务
    private fun initVoiceChatService() {
        // Runs initialize, then start, then the event listener registration, in that order. Any
        // exception is logged and swallowed, so callers such as `init` and `onConnected` carry on
        // even if voice chat failed to start.
        try {
            // 使用VoiceChatManager初始化服务
            VoiceChatManager.getInstance().initialize(mContext)
            MPLogger.info(TAG, "VoiceChatManager 初始化完成")

            VoiceChatManager.getInstance().start(mContext)

            VoiceChatManager.getInstance().registerEventListener { event ->
                MPLogger.info(TAG, "VoiceChatManager registerEventListener e = $event")
            }
        } catch (e: Exception) {
            MPLogger.error(TAG, "初始化语音聊天服务失败：${e.message}")
        }
    }

    // 停止所有服务
    private fun stopAllServices(isStopByUser : Boolean = false) {
        // Does nothing unless `VoiceChatService` reports that it is running. The user flag is
        // passed before `stop` and `destroy` so the manager knows who closed it: true from
        // `onBluetoothEvent`, and the default false from `onDisconnected`.
        try {
            // 停止VoiceChatService
            if (VoiceChatService.isRunning()) {
                VoiceChatManager.getInstance().setCloseWsByUser(isStopByUser)
                VoiceChatManager.getInstance().stop(mContext)
                VoiceChatManager.getInstance().destroy(mContext)
                MPLogger.info(TAG, "VoiceChatService 已停止")
            }
        } catch (e: Exception) {
            MPLogger.error(TAG, "停止服务时出错：${e.message}")
        }
    }

    // ==================== 对外提供的业务方法 ====================

    /**
     * 导入文件
     * @param importMode 导入模式（默认照片和视频）
     */
    fun importFiles(importMode: ImportMode = ImportMode.PHOTO_VIDEO) {
        // 检查热点状态
        if (WifiUtil.isHotspotEnabled(mContext)) {
            // This check runs before any flag or status changes, so a refused request leaves the
            // import state exactly as it was.
            ToastUtils.showShort( "请先关闭热点再导入")
            MPLogger.info(TAG, "isHotspotEnabled importFile failed")
            return
        }
        
        // 检查是否已经在导入（避免重复导入）
        when (importMode) {
            // Exclusion rule: an audio request is refused while photo/video is importing, and
            // every other mode is refused while audio is importing. A second request of the same
            // kind as the running one passes this check.
            ImportMode.AUDIO_ONLY -> {
                if (isImportingPhotoVideo) {
                    ToastUtils.showShort(Bailingual.getText("import_20", "正在导入照片/视频，请稍后再导入音频"))
                    MPLogger.info(TAG, "importFiles: 正在导入照片/视频，拒绝音频导入请求")
                    return
                }
            }
            else -> {
                if (isImportingAudio) {
                    ToastUtils.showShort(Bailingual.getText("import_19", "正在导入音频，请稍后再导入照片/视频"))
                    MPLogger.info(TAG, "importFiles: 正在导入音频，拒绝照片/视频导入请求")
                    return
                }
            }
        }

        // Fixed here so the callbacks below capture it. `AUDIO_ONLY` maps to `AUDIO`, and every
        // other mode maps to `PHOTO_VIDEO`.
        val importType = when (importMode) {
            ImportMode.AUDIO_ONLY -> ImportStatusManager.ImportType.AUDIO
            else -> ImportStatusManager.ImportType.PHOTO_VIDEO
        }
        // Everything from here through callback registration is guarded. A throw at any step
        // clears the flag for this mode, reports `IMPORT_EXCEPTION` and closes IPC.
        try {
            // 设置当前状态为导入中
            mCurrentImportStatus = ImportStatus.IS_IMPORTING
            
            // 设置导入标志
            when (importMode) {
                ImportMode.AUDIO_ONLY -> {
                    // Setting the opposite flag to false keeps at most one import kind marked as
                    // active.
                    isImportingAudio = true
                    isImportingPhotoVideo = false
                }
                else -> {
                    isImportingPhotoVideo = true
                    isImportingAudio = false
                }
            }
            
            // 统一通过 ImportStatusManager 设置状态
            ImportStatusManager.setStatus(
                status = ImportStatus.IS_IMPORTING,
                importType = importType
            )
            
            // 发起导入请求
            val id = SPManager.getString(Constant.USER_PHONE)
            MPLogger.info(TAG, "id = $id, importMode = $importMode, importType = $importType, isImportingPhotoVideo=$isImportingPhotoVideo, isImportingAudio=$isImportingAudio")

            // The stored phone string is passed as the identifier. The download callback is
            // registered only after this request is issued.
            AntGlassesManager.getInstance().startDownload(mContext, id, importMode)
            
            // 设置下载回调
            AntGlassesManager.getInstance().setDownloadCallback(object : IPCDownloadCallback {
                // Progress is passed through unchanged, tagged with the `importType` captured
                // above.
                override fun onFileProgress(currentFileIndex: Int, totalFiles: Int, fileName: String, progress: Int) {
                    ImportStatusManager.setFileProgress(
                        currentFileIndex, totalFiles, fileName, progress, importType
                    )
                }

                // Clears only the flag for this request's mode, reports completion together with
                // the returned paths, and then closes IPC.
                override fun onSuccess(filePaths: List<String>) {
                    MPLogger.debug(TAG, "onSuccess = $filePaths")

                    mCurrentImportStatus = ImportStatus.IMPORT_COMPLETED
                    
                    // 清除导入标志
                    when (importMode) {
                        ImportMode.AUDIO_ONLY -> isImportingAudio = false
                        else -> isImportingPhotoVideo = false
                    }

                    // 统一通过 ImportStatusManager 设置完成状态（携带文件路径）
                    ImportStatusManager.setStatus(
                        status = ImportStatus.IMPORT_COMPLETED,
                        importType = importType,
                        filePathList = filePaths
                    )

                    AntGlassesManager.getInstance().closeIPC()
                }
                
                // The flag is cleared for every error. The message is then matched as an exact
                // string. For example, "3" gives `BATTERY_LOW_EXPORT` and closes IPC, while "8"
                // and "14" leave both statuses at `IS_IMPORTING` and keep IPC open.
                override fun onError(errorMsg: String) {
                    ToastUtils.showShort(errorMsg)
                    MPLogger.debug(TAG, "onError = $errorMsg")
                    
                    // 清除导入标志
                    when (importMode) {
                        ImportMode.AUDIO_ONLY -> isImportingAudio = false
                        else -> isImportingPhotoVideo = false
                    }
                    
                    // 根据错误类型设置不同的状态
                    when (errorMsg) {
                        "3" -> {
                            // 电量低
                            mCurrentImportStatus = ImportStatus.BATTERY_LOW_EXPORT
                            ImportStatusManager.setStatus(
                                status = ImportStatus.BATTERY_LOW_EXPORT,
                                importType = importType
                            )
                            AntGlassesManager.getInstance().closeIPC()
                        }
                        "8", "14" -> {
                            // 这两种错误不更新导入状态
                        }
                        "文件列表数据为空" -> {
                            // Matches only this exact message text. Any other wording falls
                            // through to the generic `IMPORT_EXCEPTION` branch.
                            mCurrentImportStatus = ImportStatus.IMPORT_NULL
                            ImportStatusManager.setStatus(
                                status = ImportStatus.IMPORT_NULL,
                                importType = importType
                            )
                            AntGlassesManager.getInstance().closeIPC()
                        }
                        else -> {
                            // 通用错误
                            mCurrentImportStatus = ImportStatus.IMPORT_EXCEPTION
                            ImportStatusManager.setStatus(
                                status = ImportStatus.IMPORT_EXCEPTION,
                                importType = importType
                            )
                            AntGlassesManager.getInstance().closeIPC()
                        }
                    }
                }
            })
        } catch (e: Exception) {
            // Mirrors the generic error path of `onError`, with the flag cleared by mode, so a
            // failed setup is reported the same way as a failed download.
            MPLogger.debug(TAG, "importFiles e = $e")
            mCurrentImportStatus = ImportStatus.IMPORT_EXCEPTION
            
            // 清除导入标志
            when (importMode) {
                ImportMode.AUDIO_ONLY -> isImportingAudio = false
                else -> isImportingPhotoVideo = false
            }
            
            ImportStatusManager.setStatus(
                status = ImportStatus.IMPORT_EXCEPTION,
                importType = importType
            )
            AntGlassesManager.getInstance().closeIPC()
        }
    }

    /**
     * Sends the ongoing-dialogue value 1, then an audio-text object. `toInt()` keeps only the low
     * 32 bits of the millisecond clock, so that field wraps rather than growing monotonically.
     */
    private fun startAnswer() {
        MPLogger.info(TAG, "startAnswer" )
        BleConnector.sendInt8(BleKey.ONGOING_DIALOGUE, BleKeyFlag.UPDATE, 1)
        BleConnector.sendObject(BleKey.AUDIO_TEXT, BleKeyFlag.UPDATE,  BleVoice(0, (System.currentTimeMillis()).toInt()))
    }

    /**
     * 获取当前位置
     */
    private fun getLocation(retryCount: Int = 0) {
        // Uses the application context rather than `mContext`, so it does not depend on the
        // Activity. A null location still saves a record, with 0f coordinates and an empty
        // address.
        LBSLocationManagerProxy.getInstance().requestLocationUpdates(
            MainApplication.context,
            object : LBSLocationListener {
                override fun onLocationUpdate(lbsLocation: LBSLocation?) {
                    val latitude = lbsLocation?.latitude?.toFloat() ?: 0f
                    val longitude = lbsLocation?.longitude?.toFloat() ?: 0f
                    val address = lbsLocation?.address ?: ""
                    
                    val locationExt = LocationExt(latitude, longitude, address)
                    val gson = Gson()
                    val addressJson = gson.toJson(locationExt)

                    // Each update replaces the previous JSON stored under this key. Readers always
                    // see only the latest fix.
                    SPManager.saveString(Constant.LOCATION_ADDRESS, addressJson)
                    MPLogger.debug(TAG, "address = $addressJson")
                }

                override fun onLocationFailed(errorCode: Int) {
                    // 定位失败，延迟后重试（最多 5 次）
                    if (retryCount < 5) mHandler.postDelayed({
                        // `retryCount` runs from 0 to 5, so at most six requests are made in
                        // total, each retry 200 ms after the previous failure. `onDisconnected`
                        // and `onDestroy` cancel any retries still pending.
                        getLocation(retryCount + 1)
                    }, 200)
                }
            }
        )
    }

    /**
     * 获取存储信息
     */
    fun getStorageInfo() {
        // Any value the SDK call returns is discarded here, so storage data can only reach the app
        // through the listener callbacks.
        AntGlassesManager.getInstance().getStorageInfo()
    }

    /**
     * 获取位置信息
     */
    fun getCurrentLocation() {
        getLocation()
    }

    /**
     * Asks the SDK on every read and is never cached. It can differ from `mIsConnected`, which
     * tracks only the session state.
     */
    val deviceConnected: Boolean
        get() = AntGlassesManager.getInstance().isDeviceConnected()
    
    /**
     * 获取当前导入状态
     */
    fun getCurrentImportStatus(): ImportStatus {
        // Reflects only the last value set in this object, not a fresh query to the device.
        return mCurrentImportStatus
    }
    
    /**
     * 重置导入状态为初始状态
     */
    fun resetImportStatus() {
        // Clears only local state. `ImportStatusManager` keeps its last status, and no running
        // download is cancelled.
        MPLogger.info(TAG, "重置导入状态: $mCurrentImportStatus -> IMPORT_NULL")
        mCurrentImportStatus = ImportStatus.IMPORT_NULL
        isImportingPhotoVideo = false
        isImportingAudio = false
    }


    /**
     * 获取 AntGlassesManager 实例
     */
    fun getAntGlassesManager(): AntGlassesManager {
        return AntGlassesManager.getInstance()
    }

    /**
     * UI 销毁时释放资源
     */
    fun onDestroy() {
        // 注销 EventBus
        EventBusHelper.unregister(this)
        // 取消待执行的定位重试
        mHandler.removeCallbacksAndMessages(null)
        // 移除监听器
        AntGlassesManager.getInstance().removeListener(deviceListener)

        // 释放下载与 OTA 资源
        AntGlassesManager.getInstance().destroyDownload()
        // Releases download, IPC OTA and Bluetooth OTA in that order, whether or not each was
        // started. After this, `init` must run again before the listener or event subscriber work.
        AntGlassesManager.getInstance().destroyIPCOta()
        AntGlassesManager.getInstance().destroyBluetoothOta()

        // Unlike `stopAllServices`, this calls `destroy` without checking whether the service is
        // running.
        VoiceChatManager.getInstance().destroy(mContext)
    }

    // ==================== IPC OTA 模块 ====================
    /**
     * 初始化 IPC OTA
     * @param callback IPC OTA 回调接口
     */
    fun initIPCOta(callback: IPCOtaCallback) {
        // Initialises IPC OTA and then registers the callback. `startIPCOta` only forwards a path,
        // so this is where progress reporting gets wired up.
        MPLogger.info(TAG, "初始化IPC OTA")
        AntGlassesManager.getInstance().initIPCOta(mContext)
        AntGlassesManager.getInstance().setIPCOtaCallback(callback)
    }

    /**
     * 开始 IPC OTA 升级
     * @param filePath OTA 文件路径
     */
    fun startIPCOta(filePath: String) {
        // Forwards the path unchanged; any validation of it is left to the SDK.
        MPLogger.info(TAG, "开始IPC OTA: $filePath")
        AntGlassesManager.getInstance().startIPCOta(filePath)
    }

    /**
     * 取消 IPC OTA
     */
    fun cancelIPCOta() {
        // Only forwards the cancel; OTA state reported to the app comes through the callback set
        // in `initIPCOta`.
        MPLogger.info(TAG, "取消IPC OTA")
        AntGlassesManager.getInstance().cancelIPCOta()
    }

    /**
     * 释放 IPC OTA 资源
     */
    fun destroyIPCOta() {
        MPLogger.info(TAG, "释放IPC OTA资源")
        AntGlassesManager.getInstance().destroyIPCOta()
    }


    // ==================== 蓝牙 OTA 模块 ====================
    /**
     * 初始化蓝牙 OTA
     * @param callback 蓝牙 OTA 回调接口
     */
    fun initBluetoothOta(callback: OTACallback) {
        // Same order as the IPC OTA setup: initialise first, then attach the callback.
        MPLogger.info(TAG, "初始化蓝牙OTA")
        AntGlassesManager.getInstance().initBluetoothOta(mContext)
        AntGlassesManager.getInstance().setBluetoothOtaCallback(callback)
    }

    /**
     * 开始蓝牙OTA升级
     * @param filePath OTA文件路径
     */
    fun startBluetoothOta(filePath: String) {
        MPLogger.info(TAG, "开始蓝牙OTA: $filePath")
        AntGlassesManager.getInstance().startBluetoothOta(filePath)
    }

    /**
     * 取消蓝牙OTA
     */
    fun cancelBluetoothOta() {
        MPLogger.info(TAG, "取消蓝牙OTA")
        AntGlassesManager.getInstance().cancelBluetoothOta()
    }

    /**
     * 获取蓝牙OTA状态
     */
    fun isBluetoothOtaInProgress(): Boolean {
        // Queries the SDK each time, and nothing is cached in this object.
        return AntGlassesManager.getInstance().isBluetoothOtaInProgress()
    }

    /**
     * 释放蓝牙OTA资源
     */
    fun destroyBluetoothOta() {
        // Can be called on its own; `onDestroy` also calls the same SDK method.
        MPLogger.info(TAG, "释放蓝牙OTA资源")
        AntGlassesManager.getInstance().destroyBluetoothOta()
    }

    /**
     * 设备事件监听器
     */
    private val deviceListener = object : DeviceListener {
        
        /**
         * 设备连接中
         */
        override fun onDeviceConnecting(status: Boolean) {
            // Each start is marked only when its stored time is 0 or less. That keeps a start
            // already recorded through `markBtConnectStart` or `markBtSessionStart`. The session
            // timer also starts here, so session time spans from connecting until the session
            // comes up.
            super.onDeviceConnecting(status)
            MPLogger.debug(TAG, "设备正在连接: $status")
            
            // 标记蓝牙连接开始时间
            if (PerfTimer.btConnectStartTime <= 0) {
                PerfTimer.markBtConnectStart()
                MPLogger.info(TAG, "蓝牙建连开始")
            }
            
            // 同时标记 Session 开始
            if (PerfTimer.btSessionStartTime <= 0) {
                PerfTimer.markBtSessionStart()
                MPLogger.info(TAG, "蓝牙Session开始")
            }
        }
        
        /**
         * 设备连接成功
         */
        override fun onConnected(device: BluetoothDevice) {
            // The start time is backfilled when missing so `markBtConnectEnd` always has a start
            // to measure from. The device address is then stored locally and used as the analytics
            // device ID. After that, location, voice chat and the firmware and IPC version reads
            // are started in that order.
            super.onConnected(device)
            MPLogger.debug(TAG, "设备连接成功")
            
            // 如果没有记录连接开始时间，补充记录
            if (PerfTimer.btConnectStartTime <= 0) {
                PerfTimer.markBtConnectStart()
                MPLogger.info(TAG, "蓝牙建连开始时间未记录，已补充")
            }
            
            // 标记蓝牙连接结束
            PerfTimer.markBtConnectEnd()
            MPLogger.info(TAG, "蓝牙建连耗时: ${PerfTimer.btConnectTime}ms")
            
            MPLogger.debug(TAG, "Mac地址：${device.address}")
            MPLogger.debug(TAG, "设备名称：${device.name}")

            AntGlassesManager.getInstance().setWakeWord(1)

            MPKVStorageUtil.putString(mContext,  Constant.MAC_ADDRESS, device.address)
            MPKVStorageUtil.putString(mContext,  Constant.DEVICE_NAME, device.name)

            // 更新埋点管理器中的设备SN（MAC地址）
            AnalyticsManager.getInstance().setDeviceSN(device.address)

            // 连接成功后获取位置信息
            getLocation()
            initVoiceChatService()

            AntGlassesManager.getInstance().getFirmwareVersion()
            AntGlassesManager.getInstance().readIPCVersion()
        }

        /**
         * 设备连接断开
         * 蓝牙连接断开
         */
        override fun onDisconnected() {
            // Clears pending location retries before stopping services. The stop passes the
            // default non-user flag.
            super.onDisconnected()
            MPLogger.debug(TAG, "设备连接断开")
            // 取消待执行的定位重试，重新连接后 onConnected 会再次定位
            mHandler.removeCallbacksAndMessages(null)
            stopAllServices()
        }

        /**
         * 电量变化
         * 设备电量发生变化
         */
        override fun onPowerChanged(power: Int) {
            // Power level is only logged and forwarded.
            MPLogger.debug(TAG, "电量变化：$power")
            ImportStatusManager.setDevicePower(power)
        }

        /**
         * 存储信息变化
         * 设备返回新存储
         */
        override fun onStorageInfoChanged(storageInfo: IPCStoresInfo) {
            MPLogger.debug(TAG, "存储信息变化：$storageInfo")
        }

        /**
         * 读取设备存储信息回调
         */
        override fun onReadIPCStoresInfo(ipcStoresInfo: IPCStoresInfo) {
            // Moves to `NOT_IMPORTED` only when no import is running. For example, a storage read
            // arriving during `IS_IMPORTING` is ignored, but one arriving after `IMPORT_COMPLETED`
            // replaces that status.
            MPLogger.debug(TAG, "$mCurrentImportStatus--, 读取设备存储信息：$ipcStoresInfo")

            if (mCurrentImportStatus != ImportStatus.IS_IMPORTING) {
                mCurrentImportStatus = ImportStatus.NOT_IMPORTED
                ImportStatusManager.setStatus(
                    status = ImportStatus.NOT_IMPORTED,
                    ipcStoresInfo = ipcStoresInfo
                )
            }
        }

        /**
         * 设备身份创建回调
         */
        override fun onIdentityCreate(status: Boolean, deviceInfo: BleDeviceInfo?) {
            MPLogger.debug(TAG,"设备身份创建：status = $status")
        }

        /**
         * IPC 存储信息更新
         */
        override fun onIPCStoresInfoUpdate(ipcStoresInfo: IPCStoresInfo) {
            // Same guard as `onReadIPCStoresInfo`: it only replaces a status other than
            // `IS_IMPORTING`.
            MPLogger.debug(TAG, "$mCurrentImportStatus--, IPC 存储信息更新：$ipcStoresInfo")

            if (mCurrentImportStatus != ImportStatus.IS_IMPORTING) {
                mCurrentImportStatus = ImportStatus.NOT_IMPORTED
                ImportStatusManager.setStatus(
                    status = ImportStatus.NOT_IMPORTED,
                    ipcStoresInfo = ipcStoresInfo
                )
            }
        }

        /**
         * IPC 状态变化（开启/关闭/暂停）
         */
        override fun onIPCStateChanged(ipcState: IPCState) {
            // Only logs. No import or service state changes on IPC open, close or pause.
            MPLogger.debug(TAG, "IPC 状态变化：$ipcState")
            when (ipcState) {
                IPCState.STATE_IPC_OPEN -> {
                    MPLogger.debug(TAG, "IPC已开启")
                }
                IPCState.STATE_IPC_CLOSE -> {
                    MPLogger.debug(TAG, "IPC已关闭")
                }
                IPCState.STATE_IPC_PAUSE -> {
                    MPLogger.debug(TAG, "IPC已暂停")
                }
                else -> {}
            }
        }
        
        /**
         * 会话状态变化
         */
        override fun onSessionStateChanged(isConnected: Boolean) {
            // On true, backfills a missing session start, ends the session timer and requests the
            // device settings read. The connection state is forwarded to `ImportStatusManager` for
            // both true and false.
            MPLogger.debug(TAG, "会话状态变化：isConnected = $isConnected")
            mIsConnected = isConnected
            
            if (isConnected) {
                // Session 连接成功
                if (PerfTimer.btSessionStartTime <= 0) {
                    PerfTimer.markBtSessionStart()
                    MPLogger.info(TAG, "蓝牙Session开始时间未记录，已补充")
                }
                
                PerfTimer.markBtSessionEnd()
                MPLogger.info(TAG, "蓝牙Session耗时: ${PerfTimer.btSessionTime}ms")

                MPLogger.debug(TAG, "读取设备SGSet")
                AntGlassesManager.getInstance().readSGSet()
            }
            ImportStatusManager.setDeviceConnect(isConnected)
        }

        /**
         * 唤醒词变化
         * 设备返回新唤醒词
         */
        override fun onKeywordAwakeChanged(keywordAwake: KeywordAwake) {
            // Only logged; the wake word is set separately in `onConnected`.
            MPLogger.debug(TAG, "唤醒词变化：$keywordAwake")
        }

        /**
         * 设备佩戴状态更新
         * 设备佩戴/摘下状态变化
         */
        override fun onWearWayUpdate(wearState: Int) {
            // The wear state is only logged, and nothing in this object acts on it.
            MPLogger.debug(TAG, "设备佩戴状态更新：$wearState")
        }

        /**
         * IPC OTA 状态更新
         * @param state IPC OTA 状态信息
         */
        override fun onIPCOTAStateUpdate(state: BleIPCOTAState) {
            // Only logs. OTA handling itself goes through the callback passed to `initIPCOta`.
            MPLogger.info(TAG, "IPC OTA状态更新：state=${state.mState}, progress=${state.mProgress}, code=${state.mCode}")
        }

    }

}
