/*
 * Camera settings travel as a little-endian 16-bit video duration, then single bytes for
 * orientation, AI image resolution and the video resolution's value, read back in the same order.
 */
package com.valrevia.smable3.entity

import com.brinomex.baseble.data.BleWritable
import java.nio.ByteOrder

/** Camera settings: video length in seconds, orientation, AI image resolution, video resolution. */
data class BleSGCameraSet(
    var mVideoDuration: Int = 0,
    var mOrientation: Int = 0,
    var mAIImageResolution: Int = 0,
    var mVideoResolution: BleIPCSupport.VideoResolution = BleIPCSupport.VideoResolution.VR_100WP25,
) : BleWritable() {

    override fun encode() {
        super.encode()
        writeInt16(mVideoDuration, ByteOrder.LITTLE_ENDIAN)
        writeInt8(mOrientation)
        writeInt8(mAIImageResolution)
        // The enum goes out as its value field, not its ordinal.
        writeInt8(mVideoResolution.value)
    }

    override fun decode() {
        super.decode()
        mVideoDuration = readUInt16(ByteOrder.LITTLE_ENDIAN)
        mOrientation = readUInt8()
        mAIImageResolution = readUInt8()
        // BleIPCSupport.VideoResolution.of turns the byte back into an entry, and it decides what
        // happens to a value it does not know.
        mVideoResolution = BleIPCSupport.VideoResolution.of(readUInt8())
    }
}
