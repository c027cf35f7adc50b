package com.valrevia.smable3.entity

import com.brinomex.baseble.data.BleWritable
import java.nio.ByteOrder

/**
 * @property mVibration 0 关闭 1 开启
 * @property mVibrationLongAndShort 0 持续 1 长震 2 短震
 * @property mVibrationDurationAndCount 持续的时间和重复次数
 * @property mLight 0 关闭 1 开启
 * @property mLightType 1 常亮 2 常灭 3 闪烁 4 长亮短灭 5 短亮长灭
 * @property mLightFreq 频率
 * @property mLightDuration 持续的时间和重复次数
 */
data class BleVibrationLightSettings(
    var mVibration: Int = 0,
    var mVibrationLongAndShort: Int = 0,
    var mVibrationDurationAndCount: Int = 0,
    var mLight: Int = 0,
    var mLightType: Int = 0,
    var mLightFreq: Int = 0,
    var mLightDuration: Int = 0
) : BleWritable() {
    override val mLengthToWrite: Int
        get() = ITEM_LENGTH

    /**
     * The write order fixes the byte layout, so reordering these calls changes the encoded bytes.
     */
    override fun encode() {
        super.encode()
        writeInt8(mVibration)
        writeInt8(mVibrationLongAndShort)
        // Both 16-bit fields go little-endian: 300 is written as 0x2C, 0x01.
        writeInt16(mVibrationDurationAndCount, ByteOrder.LITTLE_ENDIAN)
        writeInt8(mLight)
        writeInt8(mLightType)
        writeInt8(mLightFreq)
        writeInt16(mLightDuration, ByteOrder.LITTLE_ENDIAN)
        // The fields above take 9 bytes; three zero bytes pad them to ITEM_LENGTH of 12.
        writeBytes(ByteArray(3))
    }

    companion object {
        const val ITEM_LENGTH = 12
    }
}
