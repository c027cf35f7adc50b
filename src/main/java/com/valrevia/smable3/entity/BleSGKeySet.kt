/*
 * Carries three one-byte click settings (single, double and triple) that encode writes and decode
 * reads back in the same fixed order through the BleWritable helpers.
 */
package com.valrevia.smable3.entity

import androidx.annotation.Keep
import com.brinomex.baseble.data.BleWritable

@Keep
data class BleSGKeySet(
    var mClick: Int = 0,
    var mClickDouble: Int = 0,
    var mClickTriple: Int = 0,
) : BleWritable() {

    companion object {
        const val ITEM_LENGTH = 8

        const val TYPE_PHOTO = 0
        const val TYPE_VIDEO = 1
        const val TYPE_RECORD = 2
    }

    override val mLengthToWrite: Int get() = ITEM_LENGTH

    override fun encode() {
        super.encode()
        writeInt8(mClick)
        writeInt8(mClickDouble)
        writeInt8(mClickTriple)
    }

    /**
     * The field order here must match encode, because each read takes the next byte.
     */
    override fun decode() {
        super.decode()
        mClick = readInt8()
        mClickDouble = readInt8()
        mClickTriple = readInt8()
    }
}
