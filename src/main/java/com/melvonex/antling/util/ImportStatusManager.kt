/*
 * Keeps one process-wide copy of the import status, file progress, and device connection and
 * power, and forwards each change to registered ImportStatusListener instances. Setters store the
 * new values first and then call a private notify helper that loops over the listeners; if one
 * listener throws an Exception, the helper logs it and moves on to the next. Status and connection
 * callbacks fire only on an actual change, progress callbacks fire on every call, and a newly
 * registered listener is immediately replayed the current state.
 */
package com.melvonex.antling.util

import com.ant.glasses.sdk.model.IPCStoresInfo
import com.mpaas.mas.adapter.api.MPLogger
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 全局文件状态管理类（单例，支持多个监听者）
 */
object ImportStatusManager {
    private const val TAG = "GLASS_ImportStatusManager_"

    /**
     * 导入类型
     */
    enum class ImportType {
        NONE,           // 无导入
        PHOTO_VIDEO,    // 摄影照片/录像
        AUDIO           // 录音
    }

    /**
     * Starts at IMPORT_NULL, so a listener registered before any setStatus call is first told
     * IMPORT_NULL with type NONE and no stores info.
     */
    private var mImportStatus: ImportStatus = ImportStatus.IMPORT_NULL
    private var mIPCStoresInfo: IPCStoresInfo? = null
    
    // 导入进度相关变量
    private var mCurrentImportType: ImportType = ImportType.NONE
    private var mCurrentFileIndex: Int = 0
    private var mTotalFiles: Int = 0
    private var mCurrentFileName: String = ""
    private var mCurrentFileProgress: Int = 0

    /**
     * Volatile so the getters read the latest written connection and power values from any thread.
     */
    @Volatile
    private var mIsConnected: Boolean = false
    @Volatile
    private var mPower: Int = 0

    /**
     * Set once the first connection or power value arrives; both must be true before a new
     * listener is replayed the connection state.
     */
    private var isDeviceConnectStatusSet = false
    private var isDevicePowerStatusSet   = false

    // 多个监听者列表
    private val listeners = CopyOnWriteArrayList<ImportStatusListener>()

    /**
     * 通知状态变化
     */
    fun setStatus(status: ImportStatus, importType: ImportType = ImportType.NONE, ipcStoresInfo: IPCStoresInfo? = null, filePathList: List<String> = emptyList()) {
        MPLogger.info(TAG, "setStatus $status, importType=$importType, ipcStoresInfo = $ipcStoresInfo")
        val oldStatus = mImportStatus
        val oldIPCStoresInfo = mIPCStoresInfo
        mImportStatus = status
        mIPCStoresInfo = ipcStoresInfo
        // The import type is stored even when nothing is announced: after setStatus(IS_IMPORTING,
        // PHOTO_VIDEO), calling setStatus(IS_IMPORTING, AUDIO) with the same stores info sends no
        // callback, yet getImportType returns AUDIO.
        mCurrentImportType = importType
        
        // 只有状态真正改变时才通知监听者
        if (oldStatus != status || oldIPCStoresInfo != ipcStoresInfo) {
            notifyStatusChanged(status, importType, ipcStoresInfo, filePathList)
        }
    }
    
    /**
     * 通知文件进度变化
     * @param currentFileIndex 当前文件索引
     * @param totalFiles 总文件数
     * @param fileName 当前文件名
     * @param progress 当前文件进度（0-100）
     * @param importType 导入类型
     */
    fun setFileProgress(currentFileIndex: Int, totalFiles: Int, fileName: String, progress: Int, importType: ImportType = ImportType.NONE) {
        MPLogger.info(TAG, "setFileProgress: fileIndex=$currentFileIndex/$totalFiles, fileName=$fileName, progress=$progress%, importType=$importType")
        mCurrentFileIndex = currentFileIndex
        mTotalFiles = totalFiles
        mCurrentFileName = fileName
        mCurrentFileProgress = progress
        mCurrentImportType = importType
        // Unlike status changes, progress is forwarded on every call, even when the values repeat.
        notifyFileProgressChanged(currentFileIndex, totalFiles, fileName, progress, importType)
    }

    fun setDeviceConnect(isConnected: Boolean) {
        isDeviceConnectStatusSet = true
        val oldConnected = mIsConnected
        mIsConnected = isConnected
        MPLogger.info(TAG, "setDeviceConnect $isConnected oldConnect = $oldConnected isDeviceConnectStatusSet = ${isDeviceConnectStatusSet}")
        // A connection change is announced only after power has been reported since the last
        // disconnect; when it has not, the later setDevicePower call is what tells listeners.
        if (oldConnected != isConnected && isDevicePowerStatusSet) {
            notifyConnectStatusChanged(isConnected, mPower)
        }

        // Disconnecting zeroes power and clears its flag, so after a reconnect listeners hear
        // nothing until setDevicePower sends a value other than zero.
        if (!isConnected) {
            isDevicePowerStatusSet = false
            mPower = 0
        }
    }

    fun setDevicePower(power : Int) {
        isDevicePowerStatusSet = true
        val oldPower = mPower
        mPower = power
        MPLogger.info(TAG, "setDevicePower $power isDevicePowerStatusSet = ${isDevicePowerStatusSet}")
        // Announced on any change of power regardless of the connection flag, paired with the
        // stored connection value.
        if (oldPower != power) {
            notifyConnectStatusChanged(mIsConnected, power)
        }
    }
    
    fun getStatus(): ImportStatus {
        return mImportStatus
    }
    
    /**
     * 获取当前导入类型
     */
    fun getImportType(): ImportType {
        return mCurrentImportType
    }

    /**
     * 注册监听者（支持多个监听者）
     */
    fun registerStatusListener(listener: ImportStatusListener) {
        // A listener already in the list is ignored and gets no replay. The replay calls are
        // outside any try/catch, so an exception thrown by the listener reaches the caller; the
        // status replay passes no file paths, leaving the interface's empty default.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            // 立即通知当前状态
            listener.onFileStatusChanged(mImportStatus, mCurrentImportType, mIPCStoresInfo)
            if(isDeviceConnectStatusSet && isDevicePowerStatusSet) {
                listener.onDeviceConnectedStatusChanged(mIsConnected, mPower)
            }
        }
    }

    /**
     * 取消注册监听者
     */
    fun unregisterStatusListener(listener: ImportStatusListener) {
        listeners.remove(listener)
    }

    /**
     * 取消所有监听者
     */
    fun unregisterAllListeners() {
        listeners.clear()
    }

    private fun notifyStatusChanged(newStatus: ImportStatus, importType: ImportType, ipcStoresInfo: IPCStoresInfo?, filePathList: List<String>) {
        // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners may unregister
        // themselves inside the callback without disturbing the loop.
        listeners.forEach { listener ->
            try {
                listener.onFileStatusChanged(newStatus, importType, ipcStoresInfo, filePathList)
            } catch (e: Exception) {
                MPLogger.error(TAG, "notifyStatusChanged e = $e")
            }
        }
    }


    private fun notifyConnectStatusChanged(isConnected: Boolean, power: Int) {
        listeners.forEach { listener ->
            try {
                listener.onDeviceConnectedStatusChanged(isConnected, power)
            } catch (e: Exception) {
                MPLogger.error(TAG, "notifyStatusChanged e = $e")
            }
        }
    }

    private fun notifyFileProgressChanged(currentFileIndex: Int, totalFiles: Int, fileName: String, progress: Int, importType: ImportType) {
        listeners.forEach { listener ->
            try {
                listener.onFileProgressChanged(currentFileIndex, totalFiles, fileName, progress, importType)
            } catch (e: Exception) {
                MPLogger.error(TAG, "notifyFileProgressChanged e = $e")
            }
        }
    }

    /**
     * 获取当前监听者数量
     */
    fun getListenerCount(): Int {
        return listeners.size
    }

    /**
     * 检查是否有监听者
     */
    fun hasListeners(): Boolean {
        return listeners.isNotEmpty()
    }

    fun getDevicePower() : Int {
        // Reads 0 after a disconnect until a new power value is set.
        return mPower
    }

    fun isDeviceConnected() : Boolean {
        return mIsConnected
    }
}
