package com.valrevia.smable3.entity

import com.brinomex.baseble.data.BleWritable

/** A device operation: 2 restores the factory state with storage cleared, 3 without. */
data class BleDeviceOp(var mOp: Int = 0) : BleWritable() {

    override fun encode() {
        super.encode()
        writeInt8(mOp)
    }

    override fun decode() {
        super.decode()
        mOp = readUInt8()
    }
}
