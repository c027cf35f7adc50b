/*
 * Holds a wall-clock date and time and moves it to and from the device as seven bytes: a
 * little-endian 16-bit year, then one byte each for month, day, hour, minute and second.
 */
package com.valrevia.smable3.entity

import com.brinomex.baseble.data.BleWritable
import java.nio.ByteOrder
import java.util.Calendar

/** A local date and time. */
data class BleTime(
    var mYear: Int = 0,
    var mMonth: Int = 0,
    var mDay: Int = 0,
    var mHour: Int = 0,
    var mMinute: Int = 0,
    var mSecond: Int = 0,
) : BleWritable() {

    companion object {
        /**
         * Reads the default calendar in the phone's default time zone; Calendar months start at 0,
         * so a MONTH of 11 is sent as 12.
         */
        fun local(): BleTime = Calendar.getInstance().run {
            BleTime(get(Calendar.YEAR), get(Calendar.MONTH) + 1, get(Calendar.DAY_OF_MONTH),
                get(Calendar.HOUR_OF_DAY), get(Calendar.MINUTE), get(Calendar.SECOND))
        }
    }

    override fun encode() {
        super.encode()
        writeInt16(mYear, ByteOrder.LITTLE_ENDIAN)
        writeInt8(mMonth)
        writeInt8(mDay)
        writeInt8(mHour)
        writeInt8(mMinute)
        writeInt8(mSecond)
    }

    /**
     * Reads fields in the same order and widths that encode writes them, so changing one side
     * alone shifts every later field.
     */
    override fun decode() {
        super.decode()
        mYear = readUInt16(ByteOrder.LITTLE_ENDIAN)
        mMonth = readUInt8()
        mDay = readUInt8()
        mHour = readUInt8()
        mMinute = readUInt8()
        mSecond = readUInt8()
    }
}
