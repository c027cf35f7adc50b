/*
 * Holds four one-byte device toggles that encode writes in declaration order; decode reads them
 * back as unsigned bytes, so each value comes back in the range 0 to 255.
 */
package com.valrevia.smable3.entity

import androidx.annotation.Keep
import com.brinomex.baseble.data.BleWritable

@Keep
data class BleSGSet(
    var mHighImageReco: Int = 0,
    var mLogEnable: Int = 0,
    var mSwitchPhoneAssistant: Int = 0,
    var mWearDetection: Int = 0,
) : BleWritable() {

    companion object {
        const val ITEM_LENGTH = 32
    }

    override val mLengthToWrite: Int get() = ITEM_LENGTH

    override fun encode() {
        super.encode()
        // The order of these writes sets the byte layout that decode depends on.
        writeInt8(mHighImageReco)
        writeInt8(mLogEnable)
        writeInt8(mSwitchPhoneAssistant)
        writeInt8(mWearDetection)
    }

    override fun decode() {
        super.decode()
        mHighImageReco = readUInt8()
        mLogEnable = readUInt8()
        mSwitchPhoneAssistant = readUInt8()
        mWearDetection = readUInt8()
    }
}
