/*
 * Encodes the transfer Wi-Fi as a state byte, then the name and the password, each preceded by a
 * one-byte length of its encoded bytes; decode reads them back in that order.
 */
package com.valrevia.smable3.entity

import com.brinomex.baseble.data.BleWritable

/** The Wi-Fi the glasses opened for a transfer: mState 4 means open. */
data class BleIPCWifiInfo(
    var mState: Int = 0,
    var mWifiName: String = "",
    var mWifiPassword: String? = null,
) : BleWritable() {

    override fun encode() {
        super.encode()
        // A null password goes out as length 0 with no bytes after it.
        val password = mWifiPassword.orEmpty().toByteArray()
        writeInt8(mState)
        writeInt8(mWifiName.toByteArray().size)
        writeString(mWifiName)
        writeInt8(password.size)
        writeBytes(password)
    }

    override fun decode() {
        super.decode()
        mState = readUInt8()
        mWifiName = readString(readUInt8())
        // After decode the password is always a non-null string.
        mWifiPassword = readString(readUInt8())
    }
}
