/*
 * Carries a camera-side error as two single bytes, code then type, written and read in that order;
 * decode reads them unsigned, 0 to 255.
 */
package com.valrevia.smable3.entity

import com.brinomex.baseble.data.BleWritable

/** An error of the glasses' camera side. */
data class BleIPCException(
    var mCode: Int = 0,
    var mType: Int = 0,
) : BleWritable() {

    override fun encode() {
        super.encode()
        writeInt8(mCode)
        writeInt8(mType)
    }

    override fun decode() {
        super.decode()
        mCode = readUInt8()
        mType = readUInt8()
    }
}
