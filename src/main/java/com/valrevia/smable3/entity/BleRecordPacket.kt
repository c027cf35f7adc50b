/*
 * Carries one audio message as a status byte, followed only by data messages' payload bytes.
 */
package com.valrevia.smable3.entity

import com.brinomex.baseble.data.BleWritable

/** Audio from the glasses: mStatus 0 start, 1 data (Opus in mPacket), 2 end, 3 suspend. */
class BleRecordPacket(
    var mStatus: Int = 0,
    var mPacket: ByteArray? = null,
) : BleWritable() {

    override fun encode() {
        super.encode()
        writeInt8(mStatus)
        // A null packet writes the status byte alone.
        mPacket?.let { writeBytes(it) }
    }

    override fun decode() {
        super.decode()
        mStatus = readUInt8()
        // The payload is the packet minus its status byte; an 81-byte packet gives 80, and a
        // 1-byte packet leaves mPacket null.
        val size = (mBytes?.size ?: 1) - 1
        mPacket = if (size > 0) readBytes(size) else null
    }

    override fun toString() = "BleRecordPacket(mStatus=$mStatus, size=${mPacket?.size})"
}
