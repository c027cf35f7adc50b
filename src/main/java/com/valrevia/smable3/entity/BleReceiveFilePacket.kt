/*
 * One file chunk: a little-endian header of time (unsigned 32-bit), total file size and this
 * chunk's offset, followed by the chunk's bytes, which fill the rest of the packet.
 */
package com.valrevia.smable3.entity

import com.brinomex.baseble.data.BleWritable
import java.nio.ByteOrder

/** One chunk of a file (a photo) from the glasses, at mOffsetValue of mFileSize bytes. */
class BleReceiveFilePacket(
    var mTime: Long = 0,
    var mFileSize: Int = 0,
    var mOffsetValue: Int = 0,
    var mFileContent: ByteArray = ByteArray(0),
) : BleWritable() {

    override fun encode() {
        super.encode()
        writeUInt32(mTime, ByteOrder.LITTLE_ENDIAN)
        writeInt32(mFileSize, ByteOrder.LITTLE_ENDIAN)
        writeInt32(mOffsetValue, ByteOrder.LITTLE_ENDIAN)
        writeBytes(mFileContent)
    }

    override fun decode() {
        super.decode()
        mTime = readUInt32(ByteOrder.LITTLE_ENDIAN)
        mFileSize = readInt32(ByteOrder.LITTLE_ENDIAN)
        mOffsetValue = readInt32(ByteOrder.LITTLE_ENDIAN)
        // The header is 12 bytes, so the content is whatever follows it; for example, a 512-byte
        // packet yields 500 content bytes, and when mBytes is absent the count is 0.
        mFileContent = readBytes((mBytes?.size ?: 12) - 12)
    }

    /**
     * Prints the content's size rather than its bytes.
     */
    override fun toString() =
        "BleReceiveFilePacket(mTime=$mTime, mFileSize=$mFileSize, mOffsetValue=$mOffsetValue, size=${mFileContent.size})"
}
