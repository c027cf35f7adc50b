/*
 * Serializes an enabled flag followed by two length-prefixed strings, wake words and then
 * assistant, and decode reads them back in that order.
 */
package com.valrevia.smable3.entity

import androidx.annotation.Keep
import com.brinomex.baseble.data.BleWritable

@Keep
data class BleSGKeywordAwake(
    var mEnabled: Int = 0,
    var mWakeWords: String = "",
    var mAssistant: String = "",
) : BleWritable() {

    companion object {}

    /**
     * Adds one byte for the flag and one length byte per string to the UTF-8 byte counts; for
     * example, "hi" and "ok" give 3 + 2 + 2 = 7.
     */
    override val mLengthToWrite: Int get() = 3 + mWakeWords.toByteArray().size + mAssistant.toByteArray().size

    override fun encode() {
        super.encode()
        writeInt8(mEnabled)
        writeInt8(mWakeWords.toByteArray().size)
        writeBytes(mWakeWords.toByteArray())
        writeInt8(mAssistant.toByteArray().size)
        writeBytes(mAssistant.toByteArray())
    }

    override fun decode() {
        super.decode()
        mEnabled = readInt8()
        // The unsigned length prefix is read first and then tells readString how many bytes to
        // take.
        mWakeWords = readString(readUInt8())
        mAssistant = readString(readUInt8())
    }
}
