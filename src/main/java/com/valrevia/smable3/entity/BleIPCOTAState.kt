/*
 * Decodes an OTA status report as three unsigned bytes read in order: state, progress and result
 * code.
 */
package com.valrevia.smable3.entity

import com.brinomex.baseble.data.BleReadable

data class BleIPCOTAState(
    var mState: Int = 0,
    var mProgress: Int = 0,
    var mCode: Int = 0,
) : BleReadable() {
    companion object {
        const val ITEM_LENGTH = 8

        /** 开始OTA */
        const val STATE_OTA_START = 1
        /** OTA进度 */
        const val STATE_OTA_PROGRESS = 2
        /** OTA成功 */
        const val STATE_OTA_DONE = 3
        /** OTA失败 */
        const val STATE_OTA_FAILED = 4
    }

    override fun decode() {
        super.decode()
        mState = readUInt8()
        mProgress = readUInt8()
        mCode = readUInt8()
    }

    override fun toString(): String {
        // State and code print as two-digit hex, so state 4 (failed) shows as 0x04, while progress
        // stays decimal.
        return "BleIPCOTAState(mState=0x${"%02X".format(mState)}, mProgress=$mProgress, mCode=0x${"%02X".format(mCode)})"
    }
}
