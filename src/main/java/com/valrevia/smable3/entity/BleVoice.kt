package com.valrevia.smable3.entity

import com.brinomex.baseble.data.BleWritable

/** Voice state sent with AUDIO_TEXT: its type and the time it was sent. */
data class BleVoice(
    var mType: Int = 0,
    var mTime: Int = 0,
) : BleWritable() {

    override fun encode() {
        super.encode()
        writeInt8(mType)
        writeInt32(mTime)
    }

    override fun decode() {
        super.decode()
        mType = readUInt8()
        mTime = readInt32()
    }
}
