/*
 * Decodes device details sent as type-length-value entries: a one-byte type, a one-byte length,
 * then that many bytes. Two types hold nested records that decode from their own slice, the others
 * become strings, and decoding stops at a zero type byte.
 */
package com.valrevia.smable3.entity

import com.brinomex.baseble.data.BleReadable

data class BleIPCInfo(
    var mIPCICInfo: BleIPCICInfo = BleIPCICInfo(),
    var mIPCSupport: BleIPCSupport = BleIPCSupport(),
    var mWifiMac: String = "",
    var mIsvName: String = "",
    var mDeviceModel: String = "",
    var mDeviceSN: String = "",
) : BleReadable() {
    companion object {
        /** IPC IC信息 */
        const val TYPE_IPC_IC_INFO = 1
        /** IPC 功能支持 */
        const val TYPE_SUPPORT = 2
        /** WiFi MAC地址 */
        const val TYPE_WIFI_MAC = 3
        /** 开发商（ISV） */
        const val TYPE_ISV_NAME = 4
        /** 设备模型 */
        const val TYPE_DEVICE_MODEL = 5
        /** 设备SN 后缀 */
        const val TYPE_DEVICE_SN = 6
    }

    override fun decode() {
        super.decode()

        // The zero check comes after the loop body, so a leading zero type still has its length
        // read and its bytes consumed.
        var type: Int = readUInt8()
        var len: Int
        do {
            len = readUInt8()

            // Each branch, unknown types included, consumes exactly len bytes, so the next read
            // lands on a type byte.
            when (type) {
                TYPE_IPC_IC_INFO -> {
                    mIPCICInfo = BleIPCICInfo::class.java.newInstance().apply {
                        mBytes = this@BleIPCInfo.readBytes(len)
                        decode()
                    }
                }

                TYPE_SUPPORT -> {
                    mIPCSupport = BleIPCSupport::class.java.newInstance().apply {
                        mBytes = this@BleIPCInfo.readBytes(len)
                        decode()
                    }
                }

                TYPE_WIFI_MAC -> {
                    // Bytes 0x0A, 0x1B become "0A:1B": two uppercase hex digits for each byte,
                    // joined by colons.
                    mWifiMac = readBytes(len).joinToString(":") { "%02X".format(it) }
                }

                TYPE_ISV_NAME -> {
                    mIsvName = readString(len)
                }

                TYPE_DEVICE_MODEL -> {
                    mDeviceModel = readString(len)
                }

                TYPE_DEVICE_SN -> {
                    mDeviceSN = readString(len)
                }

                else -> readBytes(len)
            }

            type = readUInt8()
        } while (type > 0)
    }
}
