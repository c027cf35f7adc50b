package com.brinomex.baseble.data

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * An entity read from the bytes the device sends. decode() rewinds to the start of mBytes; each
 * readX call then takes the next bytes. Numbers without a byte order are big-endian.
 */
open class BleReadable {
    var mBytes: ByteArray? = null

    /** Read position in bits, so readIntN can take part of a byte. */
    private var mBitPosition = 0

    open fun decode() {
        mBitPosition = 0
    }

    private fun take(count: Int): ByteArray {
        val bytes = mBytes ?: ByteArray(0)
        val start = (mBitPosition + 7) / 8
        mBitPosition = (start + count) * 8
        return ByteArray(count) { if (start + it < bytes.size) bytes[start + it] else 0 }
    }

    private fun buffer(count: Int, order: ByteOrder) = ByteBuffer.wrap(take(count)).order(order)

    fun readInt8(): Int = take(1)[0].toInt()

    fun readUInt8(): Int = readInt8() and 0xFF

    fun readInt16(order: ByteOrder = ByteOrder.BIG_ENDIAN): Int = buffer(2, order).short.toInt()

    fun readUInt16(order: ByteOrder = ByteOrder.BIG_ENDIAN): Int = readInt16(order) and 0xFFFF

    fun readInt32(order: ByteOrder = ByteOrder.BIG_ENDIAN): Int = buffer(4, order).int

    fun readUInt32(order: ByteOrder = ByteOrder.BIG_ENDIAN): Long = readInt32(order).toLong() and 0xFFFFFFFFL

    fun readInt64(order: ByteOrder = ByteOrder.BIG_ENDIAN): Long = buffer(8, order).long

    fun readFloat(order: ByteOrder = ByteOrder.BIG_ENDIAN): Float = buffer(4, order).float

    fun readBytes(length: Int): ByteArray = take(length)

    /** A fixed-length UTF-8 field; trailing zero bytes are padding. */
    fun readString(length: Int): String = String(take(length), Charsets.UTF_8).trimEnd('\u0000')

    /** Reads the next [bits] bits, high bits of a byte first: two readIntN(4) read one byte. */
    fun readIntN(bits: Int): Int {
        val bytes = mBytes ?: ByteArray(0)
        var value = 0
        repeat(bits) {
            val index = mBitPosition / 8
            val byte = if (index < bytes.size) bytes[index].toInt() else 0
            value = (value shl 1) or ((byte shr (7 - mBitPosition % 8)) and 1)
            mBitPosition++
        }
        return value
    }

    companion object {
        /** Device times count seconds since 1970-01-01 UTC. */
        fun timeToMillis(time: Long): Long = time * 1000
    }
}
