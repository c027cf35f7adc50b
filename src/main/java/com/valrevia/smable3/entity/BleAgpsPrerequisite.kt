/*
 * Serializes the phone's location for the glasses as longitude and latitude floats, then altitude
 * as a 16-bit integer, all little-endian.
 */
package com.valrevia.smable3.entity

import com.brinomex.baseble.data.BleWritable
import java.nio.ByteOrder

/** The phone's location, sent to the glasses. */
data class BleAgpsPrerequisite(
    var mLongitude: Float = 0f,
    var mLatitude: Float = 0f,
    var mAltitude: Int = 0,
) : BleWritable() {

    override fun encode() {
        super.encode()
        writeFloat(mLongitude, ByteOrder.LITTLE_ENDIAN)
        writeFloat(mLatitude, ByteOrder.LITTLE_ENDIAN)
        writeInt16(mAltitude, ByteOrder.LITTLE_ENDIAN)
    }

    override fun decode() {
        super.decode()
        mLongitude = readFloat(ByteOrder.LITTLE_ENDIAN)
        mLatitude = readFloat(ByteOrder.LITTLE_ENDIAN)
        // The read order must match encode exactly, or every field after a mismatch is read from
        // the wrong bytes.
        mAltitude = readInt16(ByteOrder.LITTLE_ENDIAN)
    }
}
