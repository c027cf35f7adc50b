package com.valrevia.smable3.entity

import com.brinomex.baseble.data.BleWritable

/** What the glasses tell about themselves when bound; mId is the identity to log in with. */
data class BleDeviceInfo(
    var mId: Int = 0,
    var mBleName: String = "",
    var mFirmwareVersion: String = "",
) : BleWritable() {

    override fun encode() {
        super.encode()
        writeInt32(mId)
        writeInt8(mBleName.toByteArray().size)
        writeString(mBleName)
        writeInt8(mFirmwareVersion.toByteArray().size)
        writeString(mFirmwareVersion)
    }

    override fun decode() {
        super.decode()
        mId = readInt32()
        mBleName = readString(readUInt8())
        mFirmwareVersion = readString(readUInt8())
    }
}
