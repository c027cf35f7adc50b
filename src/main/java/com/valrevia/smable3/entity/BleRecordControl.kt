package com.valrevia.smable3.entity

import com.brinomex.baseble.data.BleWritable

/** Recording on the glasses: mState 1 start / 0 stop, mType 0 audio. */
data class BleRecordControl(
    var mState: Int = 0,
    var mType: Int = 0,
) : BleWritable() {

    override fun encode() {
        super.encode()
        writeInt8(mState)
        writeInt8(mType)
    }

    override fun decode() {
        super.decode()
        mState = readUInt8()
        mType = readUInt8()
    }
}
