package com.ant.glasses.sdk.model

/**
 * IPC OTA本地状态
 * @param state 状态
 * @param progress 进度
 * @param message 消息
 */
data class IPCOTALocalState(
    var state: Int = 0,
    var progress: Int = 0,
    var message: String? = null
) {
    /**
     * States run from 1 to 6; the default state 0 matches none of them.
     */
    companion object {
        const val STATE_LOCAL_START = 1
        const val STATE_LOCAL_DOWNLOADING = 2
        const val STATE_LOCAL_DOWNLOAD_DONE = 3
        const val STATE_LOCAL_UPLOADING = 4
        const val STATE_LOCAL_UPLOAD_DONE = 5
        const val STATE_LOCAL_FAILED = 6
    }
}
