/*
 * Sends one test command byte taken from the SGTestType value; decode maps the received unsigned
 * byte back through SGTestType.of.
 */
package com.valrevia.smable3.entity

import androidx.annotation.Keep
import com.brinomex.baseble.data.BleWritable

@Keep
data class BleSGTest(
    var mType: SGTestType = SGTestType.ENTER
) : BleWritable() {

    override val mLengthToWrite: Int get() = 4

    override fun encode() {
        super.encode()
        writeInt8(mType.type)
    }

    override fun decode() {
        super.decode()
        mType = SGTestType.of(readUInt8())
    }
}
