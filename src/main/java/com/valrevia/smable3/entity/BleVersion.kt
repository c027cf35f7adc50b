/*
 * Turns the bytes read from the device into a dotted version string.
 */
package com.valrevia.smable3.entity

import com.brinomex.baseble.data.BleReadable

data class BleVersion(var mVersion: String = ""): BleReadable() {
    @Throws(IllegalAccessException::class, InstantiationException::class)
    override fun decode() {
        super.decode()
        // Masking makes each byte unsigned, so bytes 1, 2, -1 give "1.2.255".
        mVersion = mBytes?.joinToString(".") { "${it.toInt() and 0xFF}" } ?: ""
    }

    companion object {
        const val ITEM_LENGTH = 3
    }
}
