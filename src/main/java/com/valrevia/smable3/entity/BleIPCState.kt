/*
 * Carries an IPC on/off command in both directions: encode writes state, open mode and purpose as
 * three signed bytes, and decode reads them back in the same order, so the two must change
 * together.
 */
package com.valrevia.smable3.entity

import com.brinomex.baseble.data.BleWritable

data class BleIPCState(
    var mState: Int = 0,
    var mOpenMode: Int = 0,
    var mOpenPurposes: Int = 0,
) : BleWritable() {
    companion object {
        const val ITEM_LENGTH = 8

        /** 关闭IPC*/
        const val STATE_IPC_CLOSE = 0
        /** 开启IPC*/
        const val STATE_IPC_OPEN = 1
        /** 导出完毕(导出成功)*/
        const val STATE_IPC_EXPORT_DONE = 4
        /** IPC 导出心跳栈 */
        const val STATE_IPC_EXPORT_HEARTBEATS = 16
        /** IPC OTA心跳栈 */
        const val STATE_IPC_OTA_HEARTBEATS = 17

        /** 开启AP模式*/
        const val OPEN_MODE_AP = 0
        /** 开启P2P模式*/
        const val OPEN_MODE_P2P = 1
        /** 开启STA模式*/
        const val OPEN_MODE_STA = 2

        /** 开启IPC的类型 导出*/
        const val OPEN_PURPOSES_EXPORT = 1
        /** 开启IPC的类型 OTA*/
        const val OPEN_PURPOSES_OTA = 2
        /** 开启IPC的类型 实时预览（横屏）*/
        const val OPEN_PURPOSES_PREVIEW_LAND = 3
        /** 开启IPC的类型 实时预览（竖屏）*/
        const val OPEN_PURPOSES_PREVIEW_PORT = 4
        /** 开启IPC的类型 AliPay*/
        const val OPEN_PURPOSES_ALIPAY = 5
    }

    override fun encode() {
        super.encode()
        // Every constant defined here, the largest being 17, fits in one signed byte, so writing
        // it with writeInt8 keeps its value.
        writeInt8(mState)
        writeInt8(mOpenMode)
        writeInt8(mOpenPurposes)
    }

    override fun decode() {
        super.decode()
        mState = readInt8()
        mOpenMode = readInt8()
        mOpenPurposes = readInt8()
    }

    override fun toString(): String {
        return "BleIPCState(mState=0x${"%02X".format(mState)}, mOpenMode=$mOpenMode, mOpenPurposes=${mOpenPurposes})"
    }

    /**
     * Reports ITEM_LENGTH, 8, as the length to write, and the three fields written by encode take
     * three of those bytes.
     */
    override val mLengthToWrite: Int
        get() = ITEM_LENGTH
}
