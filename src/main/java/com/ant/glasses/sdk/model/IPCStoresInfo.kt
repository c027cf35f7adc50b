/*
 * Converts the BLE library's storage record into the SDK model. Used space is not read from the
 * record: it is derived as total minus free.
 */
package com.ant.glasses.sdk.model

import com.valrevia.smable3.entity.BleIPCStoresInfo

/**
 * IPC 存储信息
 * @param totalSpace 总空间
 * @param usedSpace 已使用空间
 * @param availableSpace 可用空间
 * @param photoSize 照片文件大小
 * @param videoSize 视频文件大小
 * @param audioSize 音频文件大小
 */
data class IPCStoresInfo(
    val totalSpace: Long,
    val usedSpace: Long,
    val availableSpace: Long,
    val photoSize: Long = 0,
    val videoSize: Long = 0,
    val audioSize: Long = 0
) {
    companion object {
        private const val TAG = "IPCStoresInfo"

        /**
         * 从原始存储信息构建
         */
        fun fromRawInfo(rawInfo: BleIPCStoresInfo): IPCStoresInfo {
            // Each size starts at 0 and is read in its own try block. A read that throws leaves
            // that one field at zero without affecting the others.
            var mTotalSize = 0L
            var mFreeSize = 0L
            var mPhotoSize = 0L
            var mVideoSize = 0L
            var mAudioSize = 0L

            try {
                mTotalSize = rawInfo.mTotalSize
            } catch (e: Exception) {
            }
            try {
                mFreeSize = rawInfo.mFreeSize
            } catch (e: Exception) {
            }
            try {
                mPhotoSize = rawInfo.mPhotoSize
            } catch (e: Exception) {
            }
            try {
                mVideoSize = rawInfo.mVideoSize
            } catch (e: Exception) {
            }
            try {
                mAudioSize = rawInfo.mAudioSize
            } catch (e: Exception) {
            }

            // For example, a total of 32000 and free space of 12000 give usedSpace 20000. If
            // reading the free size fails, usedSpace equals the total.
            return IPCStoresInfo(
                totalSpace = mTotalSize,
                usedSpace = mTotalSize - mFreeSize,
                availableSpace = mFreeSize,
                photoSize = mPhotoSize,
                videoSize = mVideoSize,
                audioSize = mAudioSize
            )
        }
    }
}
