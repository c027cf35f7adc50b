/*
 * Keeps the glasses' import state for the UI, using the SDK device listener and the import-status
 * listener, both registered in init and removed in onCleared, to turn callbacks into LiveData for
 * status, file count, power, storage, connection and downloaded paths. startImport moves the
 * status to importing, starts the SDK download and finishes through its callback, which sets
 * completed or exception, hands paths to the caller's lambda and closes the IPC session. The
 * status LiveData is written only by the status listener and resetStatus, so checks such as
 * canImport read the last value delivered. The remaining methods map a status to text, icons and a
 * rotating progress animation on views the caller passes in.
 */
package com.melvonex.antling.viewmodel

import android.animation.ObjectAnimator
import android.app.Activity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ant.glasses.sdk.AntGlassesManager
import com.ant.glasses.sdk.enums.IPCState
import com.ant.glasses.sdk.listener.DeviceListener
import com.ant.glasses.sdk.model.IPCStoresInfo
import com.ant.glasses.sdk.model.KeywordAwake
import com.ant.glasses.sdk.util.IPCDownloadCallback
import com.melvonex.antling.R
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import com.melvonex.antling.util.ImportStatus
import com.melvonex.antling.util.ImportStatusListener
import com.melvonex.antling.util.ImportStatusManager
import com.mpaas.mas.adapter.api.MPLogger
import com.valrevia.smable3.entity.BleDeviceInfo
import com.valrevia.smable3.entity.BleIPCOTAState

/**
 * Every LiveData here is exposed read-only while its private mutable twin is written from listener
 * callbacks with postValue, so observers see changes on the main thread, possibly after the
 * caller's own code has moved on.
 */
class DeviceStatusViewModel : BaseViewModel() {

    private val TAG = "GLASS_DeviceImportManager_"

    // 导入状态
    private val _importStatus = MutableLiveData(ImportStatus.IMPORT_NULL)
    /**
     * Starts at IMPORT_NULL, which the text helpers treat as "not started" through their else
     * branches.
     */
    val importStatus: LiveData<ImportStatus> = _importStatus

    // 未导入文件数量
    private val _unimportedFileCount = MutableLiveData(0)
    /**
     * Overwritten by every status event and by updateUnimportedFileCount, whichever comes last.
     */
    val unimportedFileCount: LiveData<Int> = _unimportedFileCount

    // 设备电量
    private val _devicePower = MutableLiveData(0)
    val devicePower: LiveData<Int> = _devicePower

    // 设备存储信息
    private val _deviceStoresInfo = MutableLiveData<DeviceStoresInfo>()
    val deviceStoresInfo: LiveData<DeviceStoresInfo> = _deviceStoresInfo

    // 设备连接状态
    private val _isDeviceConnected = MutableLiveData(false)
    val isDeviceConnected: LiveData<Boolean> = _isDeviceConnected

    // 下载成功回调
    private var downloadSuccessCallback: ((List<String>) -> Unit)? = null

    // 下载失败回调
    private var downloadErrorCallback: ((String) -> Unit)? = null

    // 下载文件路径
    private val _downloadedFilePaths = MutableLiveData<List<String>>(emptyList())
    /**
     * Holds every path from the last successful download, while latestDownloadedPaths keeps only
     * the image subset.
     */
    val downloadedFilePaths: LiveData<List<String>> = _downloadedFilePaths

    // 最新下载的图片文件路径
    private val _latestDownloadedPaths = MutableLiveData<List<String>>(emptyList())
    val latestDownloadedPaths: LiveData<List<String>> = _latestDownloadedPaths

    // 设备监听
    val deviceListener: DeviceListener = object : DeviceListener {
        override fun onPowerChanged(power: Int) {
            MPLogger.debug(TAG, "电量变化：$power")
            _devicePower.postValue(power)
        }

        override fun onStorageInfoChanged(info: IPCStoresInfo) {
            MPLogger.debug(TAG, "存储信息变化：$info")
        }

        override fun onReadIPCStoresInfo(info: IPCStoresInfo) {
            MPLogger.debug(TAG, "读取设备存储信息：$info")
            // Sizes are converted to Int and summed, e.g. photoSize 3 and videoSize 2 give
            // totalFiles 5, posted as the storage info.
            val photoSize = info.photoSize.toInt()
            val videoSize = info.videoSize.toInt()
            val totalFiles = photoSize + videoSize
            _deviceStoresInfo.postValue(
                DeviceStoresInfo(
                    photoCount = photoSize,
                    videoCount = videoSize,
                    totalCount = totalFiles
                )
            )
            // With files on the device the status goes back to NOT_IMPORTED through the manager,
            // unless the last delivered status is IMPORT_COMPLETED; with zero files the status is
            // left unchanged.
            if (totalFiles > 0) {
                // 只有当当前状态不是导入完成时，才设置为未导入
                if (_importStatus.value != ImportStatus.IMPORT_COMPLETED) {
                    ImportStatusManager.setStatus(ImportStatus.NOT_IMPORTED, ipcStoresInfo = info)
                }
            }
            // 更新设备中是否有文件的状态
            _hasFilesInDevice.postValue(totalFiles > 0)
        }

        override fun onIdentityCreate(status: Boolean, deviceInfo: BleDeviceInfo?) {
            MPLogger.debug(TAG, "设备身份创建：status = $status")
        }

        override fun onIPCStoresInfoUpdate(info: IPCStoresInfo) {
            MPLogger.debug(TAG, "IPC 存储信息更新：$info")
        }

        override fun onIPCStateChanged(state: IPCState) {
            MPLogger.debug(TAG, "IPC 状态变化：$state")
        }

        override fun onSessionStateChanged(isConnected: Boolean) {
            MPLogger.debug(TAG, "会话状态变化：isConnected = $isConnected")
            // On connect a storage read is requested unless an import has already completed; on
            // disconnect the has-files flag is cleared so the UI stops offering an import.
            _isDeviceConnected.postValue(isConnected)
            // 设备连接时，尝试获取设备中的文件信息
            if (isConnected) {
                // 只有当当前状态不是导入完成时，才获取设备存储信息
                if (_importStatus.value != ImportStatus.IMPORT_COMPLETED) {
                    AntGlassesManager.getInstance().getStorageInfo()
                }
            } else {
                // 设备断开连接时，清除设备中是否有文件的状态
                _hasFilesInDevice.postValue(false)
            }
        }

        override fun onKeywordAwakeChanged(keyword: KeywordAwake) {
            MPLogger.debug(TAG, "唤醒词变化：$keyword")
        }

        override fun onWearWayUpdate(state: Int) {
            MPLogger.debug(TAG, "设备佩戴状态更新：$state")
        }

        override fun onIPCOTAStateUpdate(state: BleIPCOTAState) {
            MPLogger.debug(TAG, "IPC OTA状态更新：state=${state.mState}, progress=${state.mProgress}")
        }
    }

    /**
     * Receives status changes from ImportStatusManager and is the only listener-side writer of
     * _importStatus, so the status shown always follows the manager.
     */
    private val statusListener = object : ImportStatusListener {
        override fun onFileStatusChanged(
            status: ImportStatus,
            importType: ImportStatusManager.ImportType,
            ipcStoresInfo: IPCStoresInfo?,
            filePath: List<String>
        ) {
            MPLogger.info(
                TAG,
                "onFileStatusChanged status = $status, ipcStoresInfo = $ipcStoresInfo, filePath:$filePath"
            )
            _importStatus.postValue(status)
            // A null ipcStoresInfo counts as 0 files, so a status event without storage info
            // resets the unimported count to 0.
            val totalFiles = (ipcStoresInfo?.photoSize?.toInt() ?: 0) + (ipcStoresInfo?.videoSize?.toInt() ?: 0)
            _unimportedFileCount.postValue(totalFiles)
            // Paths are published only for a completed status with a non-empty list, so an empty
            // completion keeps the previous paths.
            if (status == ImportStatus.IMPORT_COMPLETED && filePath.isNotEmpty()) {
                _downloadedFilePaths.postValue(filePath)
                // The match is case-insensitive on the suffix: "a.JPG" and "b.png" stay, "c.jpeg"
                // and "d.mp4" are dropped.
                val imagePaths = filePath.filter { it.endsWith(".jpg", true) || it.endsWith(".png", true) }
                _latestDownloadedPaths.postValue(imagePaths)
            }
        }

        // Writes the same connection and power LiveData as deviceListener, so whichever source
        // posts last wins.
        override fun onDeviceConnectedStatusChanged(isConnected: Boolean, power: Int) {
            MPLogger.info(TAG, "onDeviceConnectedStatusChanged isConnected = $isConnected , power = $power")
            _isDeviceConnected.postValue(isConnected)
            _devicePower.postValue(power)
        }
    }

    // 设备中是否有文件的状态
    private val _hasFilesInDevice = MutableLiveData(false)
    val hasFilesInDevice: LiveData<Boolean> = _hasFilesInDevice

    /**
     * Listeners are registered before the first storage request so its result can reach
     * onReadIPCStoresInfo.
     */
    init {
        // 注册设备监听
        AntGlassesManager.getInstance().addListener(deviceListener)
        // 注册导入状态监听
        ImportStatusManager.registerStatusListener(statusListener)
        // 初始化获取设备存储信息
        getDeviceStoreInfo()
    }

    /**
     * 获取设备存储信息
     */
    fun getDeviceStoreInfo() {
        AntGlassesManager.getInstance().getStorageInfo()
    }

    /**
     * 开始导入
     * @param activity Activity 实例
     * @param onSuccess 导入成功回调
     * @param onError 导入失败回调
     */
    fun startImport(activity: Activity, onSuccess: ((List<String>) -> Unit)? = null, onError: ((String) -> Unit)? = null) {
        val currentStatus = _importStatus.value
        if (currentStatus != ImportStatus.NOT_IMPORTED) {
            MPLogger.warn(TAG, "当前状态不允许导入：${currentStatus?.name}")
            return
        }

        // 设置成功和失败回调
        downloadSuccessCallback = onSuccess
        // A new call replaces lambdas left by an earlier import that has not finished.
        downloadErrorCallback = onError

        try {
            MPLogger.info(TAG, "开始导入文件")
            // Reports IS_IMPORTING through the manager rather than writing _importStatus directly,
            // keeping the manager as the single source of status.
            ImportStatusManager.setStatus(ImportStatus.IS_IMPORTING)
            // 获取用户 ID
            val userId = SPManager.getString(Constant.USER_PHONE)
            MPLogger.info(TAG, "用户 ID = $userId")
            // 开始下载
            AntGlassesManager.getInstance().startDownload(activity, userId)
            AntGlassesManager.getInstance()
                .setDownloadCallback(object : IPCDownloadCallback {
                    // Publishes the paths and the image subset, marks the import completed,
                    // invokes the caller's lambda, then closes the IPC session and drops both
                    // lambdas.
                    override fun onSuccess(filePaths: List<String>) {
                        MPLogger.debug(TAG, "下载成功，文件路径：$filePaths")
                        // 更新下载文件路径
                        _downloadedFilePaths.postValue(filePaths)
                        // 更新最新下载的图片文件路径
                        val imagePaths = filePaths.filter { it.endsWith(".jpg", true) || it.endsWith(".png", true) }
                        _latestDownloadedPaths.postValue(imagePaths)
                        ImportStatusManager.setStatus(ImportStatus.IMPORT_COMPLETED)
                        // 调用成功回调
                        downloadSuccessCallback?.invoke(filePaths)
                        // 关闭 IPC 会话
                        AntGlassesManager.getInstance().closeIPC()
                        // 清除回调
                        clearCallbacks()
                    }

                    // Failure marks the status IMPORT_EXCEPTION, passes the SDK message to the
                    // caller, closes the session and clears the lambdas, the same clean-up as
                    // success.
                    override fun onError(errorMsg: String) {
                        MPLogger.error(TAG, "下载失败：$errorMsg")
                        ImportStatusManager.setStatus(ImportStatus.IMPORT_EXCEPTION)
                        // 调用失败回调
                        downloadErrorCallback?.invoke(errorMsg)
                        // 关闭 IPC 会话
                        AntGlassesManager.getInstance().closeIPC()
                        // 清除回调
                        clearCallbacks()
                    }
                })
        } catch (e: Exception) {
            MPLogger.error(TAG, "导入异常：${e.message}")
            ImportStatusManager.setStatus(ImportStatus.IMPORT_EXCEPTION)
            // 调用失败回调
            downloadErrorCallback?.invoke(e.message ?: Bailingual.getText("toast_error", "未知错误"))
            // 关闭 IPC 会话
            AntGlassesManager.getInstance().closeIPC()
            // 清除回调
            clearCallbacks()
        }
    }

    /**
     * 更新未导入文件数量
     */
    fun updateUnimportedFileCount(count: Int) {
        // Uses postValue, so it can be called from any thread and takes effect asynchronously.
        _unimportedFileCount.postValue(count)
    }

    /**
     * 获取导入状态文本
     */
    fun getStatusText(): String {
        val currentStatus = _importStatus.value
        return when (currentStatus) {
            ImportStatus.IMPORT_COMPLETED -> Bailingual.getText("import_2", "文件导入完成")
            // The %d is filled with the current unimported count, e.g. 5 gives the "5 files not
            // imported" sentence.
            ImportStatus.NOT_IMPORTED -> String.format(Bailingual.getText("import_error_1", "眼镜中有%d个未导入的文件"), _unimportedFileCount.value)
            ImportStatus.IS_IMPORTING -> Bailingual.getText("importing", "正在导入")
            ImportStatus.IMPORT_EXCEPTION -> Bailingual.getText("device_import_1", "导入异常，请检查设备")
            else -> Bailingual.getText("import_12", "未开始导入")
        }
    }

    /**
     * 获取按钮文本
     */
    fun getButtonText(): String {
        val currentStatus = _importStatus.value
        return when (currentStatus) {
            // After completion the button offers viewing the files; exception and unknown states
            // fall back to the plain import label.
            ImportStatus.IMPORT_COMPLETED -> Bailingual.getText("view", "查看")
            ImportStatus.NOT_IMPORTED -> Bailingual.getText("import", "导入")
            ImportStatus.IS_IMPORTING -> Bailingual.getText("import_5", "导入中")
            ImportStatus.IMPORT_EXCEPTION -> Bailingual.getText("import", "导入")
            else -> Bailingual.getText("import", "导入")
        }
    }

    /**
     * 检查是否可以导入
     */
    fun canImport(): Boolean {
        return _importStatus.value == ImportStatus.NOT_IMPORTED
    }

    /**
     * 检查是否正在导入
     */
    fun isImporting(): Boolean {
        return _importStatus.value == ImportStatus.IS_IMPORTING
    }

    /**
     * 检查是否导入完成
     */
    fun isImportCompleted(): Boolean {
        return _importStatus.value == ImportStatus.IMPORT_COMPLETED
    }

    /**
     * 重置状态
     */
    fun resetStatus() {
        // Uses setValue, so it must run on the main thread; downloadedFilePaths keeps its last
        // list.
        _importStatus.value = ImportStatus.IMPORT_NULL
        _unimportedFileCount.value = 0
        _latestDownloadedPaths.value = emptyList()
    }

    /**
     * 清除回调
     */
    private fun clearCallbacks() {
        downloadSuccessCallback = null
        downloadErrorCallback = null
    }

    /**
     * 清理资源
     */
    override fun onCleared() {
        // Tears down in reverse of init: the device listener is removed and the SDK download
        // destroyed before the status listener is unregistered, then lambdas and the animator are
        // dropped so no callback touches a cleared view model.
        super.onCleared()
        AntGlassesManager.getInstance().removeListener(deviceListener)
        // 销毁下载资源
        AntGlassesManager.getInstance().destroyDownload()
        // 取消注册导入状态监听
        ImportStatusManager.unregisterStatusListener(statusListener)
        // 清除回调
        clearCallbacks()
        // 停止动画
        stopDownloadAnimation()
        MPLogger.debug(TAG, "DeviceImportManager cleared")
    }

    /**
     * 更新导入状态UI
     */
    fun updateImportUI(
        importStatus: ImportStatus,
        fileNum: Int,
        statusTextView: TextView,
        importButton: TextView
    ) {
        // IMPORT_NULL and any other status fall into the empty branch, leaving both views as they
        // were; only completion stops the animator.
        when (importStatus) {
            ImportStatus.IMPORT_COMPLETED -> {
                statusTextView.text = Bailingual.getText("import_2", "文件导入完成")
                importButton.text = Bailingual.getText("view", "查看")
                stopDownloadAnimation()
            }

            ImportStatus.NOT_IMPORTED -> {
                // The file count comes from the caller, not from _unimportedFileCount.
                val statusText = String.format(Bailingual.getText("glasses_file_not_import", "眼镜中有%d个未导入的文件"), fileNum)
                statusTextView.text = statusText
                importButton.text = Bailingual.getText("import", "导入")
            }

            ImportStatus.IS_IMPORTING -> {
                statusTextView.text = Bailingual.getText("importing", "正在导入")
                importButton.text = Bailingual.getText("import_5", "导入中")
            }

            ImportStatus.IMPORT_EXCEPTION -> {
                statusTextView.text =
                    Bailingual.getText("device_import_1", "导入异常，请检查设备")
                importButton.text = Bailingual.getText("import", "导入")
            }

            else -> {}
        }
    }

    /**
     * 更新导入状态UI（带图标）
     */
    fun updateImportUIWithIcon(
        importStatus: ImportStatus,
        fileNum: Int,
        statusTextView: TextView,
        importButton: TextView,
        statusImageView: ImageView
    ) {
        when (importStatus) {
            ImportStatus.IMPORT_COMPLETED -> {
                statusTextView.text = Bailingual.getText("import_2", "文件导入完成")
                importButton.text = Bailingual.getText("view", "查看")
                stopDownloadAnimation()
                // Cancelling the animator leaves the icon at whatever angle it reached, so
                // rotation is set back to 0 before the completed icon is shown.
                statusImageView.rotation = 0f
                statusImageView.setImageResource(R.drawable.ic_right_primary)
            }

            ImportStatus.NOT_IMPORTED -> {
                val statusText = String.format(Bailingual.getText("glasses_file_not_import", "眼镜中有%d个未导入的文件"), fileNum)
                statusTextView.text = statusText
                importButton.text = Bailingual.getText("import", "导入")
                statusImageView.setImageResource(R.drawable.home_download_icon)
            }

            ImportStatus.IS_IMPORTING -> {
                statusTextView.text = Bailingual.getText("importing", "正在导入")
                importButton.text = Bailingual.getText("import_5", "导入中")
                // 启动动画
                startDownloadAnimation(statusImageView)
            }

            ImportStatus.IMPORT_EXCEPTION -> {
                statusTextView.text =
                    Bailingual.getText("device_import_1", "导入异常，请检查设备")
                importButton.text = Bailingual.getText("import", "导入")
                // 停止动画
                stopDownloadAnimation()
            }

            else -> {}
        }
    }

    /**
     * 更新导入容器的可见性
     */
    fun updateImportContainerVisibility(importContainer: View, isVisible: Boolean) {
        // GONE removes the container from layout rather than only hiding it.
        importContainer.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * At most one animator exists at a time; start cancels the previous one and stop nulls it.
     */
    private var rotationAnimator: ObjectAnimator? = null

    /**
     * 启动下载动画
     */
    fun startDownloadAnimation(imageView: ImageView) {
        // Cancelling first keeps repeated calls from stacking several infinite animators on views.
        stopDownloadAnimation()
        // 设置下载中的图标
        imageView.setImageResource(R.drawable.ic_waiting)
        // 创建旋转动画
        rotationAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 360f)
        // One full 0 to 360 degree turn per 1000 ms at constant speed, restarting from 0 forever
        // until cancelled.
        rotationAnimator?.duration = 1000
        rotationAnimator?.repeatCount = ObjectAnimator.INFINITE
        rotationAnimator?.repeatMode = ObjectAnimator.RESTART
        rotationAnimator?.interpolator = LinearInterpolator()
        rotationAnimator?.start()
    }

    /**
     * 停止下载动画
     */
    fun stopDownloadAnimation() {
        rotationAnimator?.cancel()
        rotationAnimator = null
    }

    /**
     * 重置 ImageView 状态（停止动画并设置为默认图标）
     */
    fun resetImageView(imageView: ImageView, defaultResId: Int = R.drawable.ic_loader) {
        // Same clean-up as stopDownloadAnimation, plus returning the view to angle 0 and the given
        // icon, ic_loader by default.
        rotationAnimator?.cancel()
        rotationAnimator = null
        imageView.rotation = 0f
        imageView.setImageResource(defaultResId)
    }
}
