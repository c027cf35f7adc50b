package com.valrevia.smable3.entity

import com.brinomex.baseble.data.BleWritable
import java.nio.ByteOrder
import java.util.TimeZone

/** The phone's time zone as its offset from UTC in minutes. */
data class BleTimeZone(
    var mOffsetMinutes: Int = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000,
) : BleWritable() {

    override fun encode() {
        super.encode()
        writeInt16(mOffsetMinutes, ByteOrder.LITTLE_ENDIAN)
    }

    override fun decode() {
        super.decode()
        mOffsetMinutes = readInt16(ByteOrder.LITTLE_ENDIAN)
    }
}
