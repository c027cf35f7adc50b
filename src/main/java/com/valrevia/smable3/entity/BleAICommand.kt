package com.valrevia.smable3.entity

import com.brinomex.baseble.data.BleWritable

/** An AI command (answer, hang up, photo, …) and, from the glasses, the keyword that raised it. */
data class BleAICommand(
    var mCommand: Int = 0,
    var mKeyword: String = "",
) : BleWritable() {

    override fun encode() {
        super.encode()
        writeInt8(mCommand)
        writeInt8(mKeyword.toByteArray().size)
        writeString(mKeyword)
    }

    override fun decode() {
        super.decode()
        mCommand = readUInt8()
        mKeyword = readString(readUInt8())
    }
}
