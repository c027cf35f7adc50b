package com.melvonex.antling.tools

import com.melvonex.antling.model.MediaFile

/**
 * 扫描结果回调接口
 */
interface MediaScanCallback {
    // 扫描进度回调
    fun onScanning(currentCount: Int)

    // 扫描完成回调
    /**
     * @param mediaFiles 音视频文件列表
     */
    fun onScanComplete(mediaFiles: List<MediaFile>)

    // 扫描出错回调
    fun onScanError(errorMsg: String)
}
