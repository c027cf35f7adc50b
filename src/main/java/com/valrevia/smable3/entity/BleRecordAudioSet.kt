/*
 * Carries the recording duration as a little-endian 16-bit field; decode reads it unsigned, so it
 * covers 0 to 65535 seconds.
 */
package com.valrevia.smable3.entity

import com.brinomex.baseble.data.BleWritable
import java.nio.ByteOrder

/** How long, in seconds, the glasses record audio. */
data class BleRecordAudioSet(var mDuration: Int = 0) : BleWritable() {

    override fun encode() {
        super.encode()
        writeInt16(mDuration, ByteOrder.LITTLE_ENDIAN)
    }

    override fun decode() {
        super.decode()
        mDuration = readUInt16(ByteOrder.LITTLE_ENDIAN)
    }
}
