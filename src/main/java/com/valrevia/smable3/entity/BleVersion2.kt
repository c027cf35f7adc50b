/*
 * Builds a version string from a major byte, a minor byte and two readIntN(4) fields, such as
 * "1.3.5.B".
 */
package com.valrevia.smable3.entity

import com.brinomex.baseble.data.BleReadable

data class BleVersion2(var mVersion: String = ""): BleReadable() {
    @Throws(IllegalAccessException::class, InstantiationException::class)
    override fun decode() {
        super.decode()
        val major: Int = readInt8() and 0xFF
        val minor: Int = readInt8() and 0xFF
        // The suffix is read before the patch, though the patch is printed first; a suffix of zero
        // adds no letter.
        val suffix: Int = readIntN(4)
        val patch: Int = readIntN(4).toByte().toInt()
        // A positive suffix maps to a letter: 1 -> 'A', 2 -> 'B', ...
        val versionSuffix: String = if (suffix > 0) ".${(suffix + 64).toChar()}" else ""
        mVersion = "$major.$minor.$patch$versionSuffix"
    }

    companion object {
        const val ITEM_LENGTH = 3
    }
}
