/*
 * Turns a received byte payload into text. It uses UTF-8 when the bytes pass a structural UTF-8
 * check and GBK otherwise, and it stores the chosen charset in mCharset. A null payload gives an
 * empty string and leaves mCharset unchanged.
 */
package com.valrevia.smable3.entity

import androidx.annotation.Keep
import com.brinomex.baseble.data.BleReadable
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

@Keep
data class BleSGTts(
    var mCharset: Charset = StandardCharsets.UTF_8,
    var mTts: String = "",
) : BleReadable() {

    override fun decode() {
        super.decode()
        mTts = if (mBytes == null) {
            ""
        } else {
            // Falls back to GBK when the payload is not valid UTF-8
            mCharset = if (isUtf8(mBytes!!)) StandardCharsets.UTF_8 else Charset.forName("GBK")
            String(mBytes!!, mCharset)
        }
    }

    /**
     * Walks the bytes by lead byte: ASCII moves ahead one byte, while 0xC2..0xDF, 0xE0..0xEF and
     * 0xF0..0xF4 need one, two or three continuation bytes whose top bits are 10. Any other lead
     * byte, such as a stray 0x80 or 0xC0, fails the check; for example, E4 BD A0 passes as one
     * three-byte sequence.
     */
    private fun isUtf8(byteArray: ByteArray): Boolean {
        var i = 0
        while (i < byteArray.size) {
            val byte = byteArray[i].toInt() and 0xFF
            when {
                byte <= 0x7F -> i++
                byte in 0xC2..0xDF -> {
                    // A sequence cut off at the end of the array counts as invalid, so a truncated
                    // payload is decoded as GBK.
                    if (i + 1 >= byteArray.size) return false
                    if (byteArray[i + 1].toInt() and 0xC0 != 0x80) return false
                    i += 2
                }
                byte in 0xE0..0xEF -> {
                    if (i + 2 >= byteArray.size) return false
                    if (byteArray[i + 1].toInt() and 0xC0 != 0x80) return false
                    if (byteArray[i + 2].toInt() and 0xC0 != 0x80) return false
                    i += 3
                }
                byte in 0xF0..0xF4 -> {
                    if (i + 3 >= byteArray.size) return false
                    if (byteArray[i + 1].toInt() and 0xC0 != 0x80) return false
                    if (byteArray[i + 2].toInt() and 0xC0 != 0x80) return false
                    if (byteArray[i + 3].toInt() and 0xC0 != 0x80) return false
                    i += 4
                }
                else -> return false
            }
        }
        // An empty array also reaches this line, so it is treated as UTF-8.
        return true
    }

    override fun toString(): String {
        return "BleSGTTS(mCharset=$mCharset, mContent='$mTts')"
    }
}
