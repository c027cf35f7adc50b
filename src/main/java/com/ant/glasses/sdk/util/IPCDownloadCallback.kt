package com.ant.glasses.sdk.util

/** 回报当前第几个、总共几个、整体进度 */
interface IPCDownloadCallback {
    /** 监听整体下载进度和当前文件信息
     * @param currentFileIndex 当前正在下载第几个文件
     * @param totalFiles 总文件数
     * @param fileName 文件名
     * @param progress 整体进度
     */
    fun onFileProgress(currentFileIndex: Int, totalFiles: Int, fileName: String, progress: Int) {}

    /**
     * Also called when the device reports an empty list, with whatever was downloaded so far.
     */
    fun onSuccess(filePaths: List<String>)
    fun onError(errorMsg: String)
}
