package com.brinomex.baseble.data

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset

/**
 * An entity sent to the device. encode() starts a new buffer; each writeX call appends. The
 * result is padded with zeros to mLengthToWrite when shorter. Numbers without a byte order are
 * big-endian.
 */
open class BleWritable : BleReadable() {
    private var mOutput = ByteArrayOutputStream()

    /** Bytes the entity takes on the wire; 0 means just what encode() writes. */
    open val mLengthToWrite: Int
        get() = 0

    open fun encode() {
        mOutput = ByteArrayOutputStream()
    }

    /** Encodes the entity and returns its bytes. */
    fun toByteArray(): ByteArray {
        encode()
        val bytes = mOutput.toByteArray()
        return if (bytes.size < mLengthToWrite) bytes.copyOf(mLengthToWrite) else bytes
    }

    private fun put(size: Int, order: ByteOrder, fill: ByteBuffer.() -> Unit) {
        mOutput.write(ByteBuffer.allocate(size).order(order).apply(fill).array())
    }

    fun writeInt8(value: Int) = mOutput.write(value and 0xFF)

    fun writeInt16(value: Int, order: ByteOrder = ByteOrder.BIG_ENDIAN) = put(2, order) { putShort(value.toShort()) }

    fun writeInt32(value: Int, order: ByteOrder = ByteOrder.BIG_ENDIAN) = put(4, order) { putInt(value) }

    fun writeUInt32(value: Long, order: ByteOrder = ByteOrder.BIG_ENDIAN) = put(4, order) { putInt(value.toInt()) }

    fun writeInt64(value: Long, order: ByteOrder = ByteOrder.BIG_ENDIAN) = put(8, order) { putLong(value) }

    fun writeFloat(value: Float, order: ByteOrder = ByteOrder.BIG_ENDIAN) = put(4, order) { putFloat(value) }

    fun writeBytes(bytes: ByteArray) = mOutput.write(bytes)

    fun writeString(value: String, charset: Charset = Charsets.UTF_8) = writeBytes(value.toByteArray(charset))

    fun writeList(list: List<BleWritable>) = list.forEach { writeBytes(it.toByteArray()) }
}
