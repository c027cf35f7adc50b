package com.melvonex.antling.util

import com.ant.glasses.sdk.model.IPCStoresInfo

/**
 * 文件状态监听器接口
 */
interface ImportStatusListener {
    /**
     * 文件状态改变监听回调
     */
    fun onFileStatusChanged(status: ImportStatus, importType: ImportStatusManager.ImportType, ipcStoresInfo: IPCStoresInfo?, filePath:List<String> = emptyList())

    /**
     * 文件进度变化回调
     * @param currentFileIndex 当前文件索引
     * @param totalFiles 总文件数
     * @param fileName 当前文件名
     * @param progress 当前文件进度（0-100）
     * @param importType 导入类型
     */
    fun onFileProgressChanged(currentFileIndex: Int, totalFiles: Int, fileName: String, progress: Int, importType: ImportStatusManager.ImportType) {
        // 默认实现为空，子类可以选择性重写
    }

    /**
     * 设备连接状态改变监听回调
     */
    fun onDeviceConnectedStatusChanged(isConnected: Boolean, power: Int)

}
