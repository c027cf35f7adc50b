/*
 * Decodes one BLE record into a time and a value, read in that order from the byte stream.
 */
package com.valrevia.smable3.entity

import com.brinomex.baseble.data.BleReadable

data class BlePhysicalPower(var mTime: Int = 0, var mValue: Int = 0): BleReadable() {
    companion object {
        const val ITEM_LENGTH = 6
    }

    public override fun decode() {
        super.decode()
        // The reads must follow the record's byte order: a 32-bit time, then an unsigned byte
        // value.
        mTime = readInt32()
        mValue = readUInt8()
    }
}
