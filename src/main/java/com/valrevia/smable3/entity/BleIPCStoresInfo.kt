package com.valrevia.smable3.entity

import com.brinomex.baseble.data.BleWritable
import java.nio.ByteOrder

/** Storage of the glasses' camera side: total and free in bytes, then how many photos, videos and audio files it holds. */
data class BleIPCStoresInfo(
    var mTotalSize: Long = 0,
    var mFreeSize: Long = 0,
    var mPhotoSize: Long = 0,
    var mVideoSize: Long = 0,
    var mAudioSize: Long = 0,
) : BleWritable() {

    override fun encode() {
        super.encode()
        listOf(mTotalSize, mFreeSize, mPhotoSize, mVideoSize, mAudioSize)
            .forEach { writeInt64(it, ByteOrder.LITTLE_ENDIAN) }
    }

    override fun decode() {
        super.decode()
        mTotalSize = readInt64(ByteOrder.LITTLE_ENDIAN)
        mFreeSize = readInt64(ByteOrder.LITTLE_ENDIAN)
        mPhotoSize = readInt64(ByteOrder.LITTLE_ENDIAN)
        mVideoSize = readInt64(ByteOrder.LITTLE_ENDIAN)
        mAudioSize = readInt64(ByteOrder.LITTLE_ENDIAN)
    }
}
