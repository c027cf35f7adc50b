/*
 * Decodes and encodes a golf scorecard record sent over BLE. The record is a fixed little-endian
 * header with times, course details and a hole count, followed by one 12-byte segment per hole.
 * decode reads the header fields in buffer order and then builds the hole segments from the same
 * buffer, so the header must be fully consumed first. encode writes the same fields in the same
 * order, then the segment list.
 */
package com.valrevia.smable3.entity

import com.brinomex.baseble.data.BleReadable
import com.brinomex.baseble.data.BleWritable
import java.nio.ByteOrder

class BleGolfWatchScore : BleWritable() {
    companion object {
        /**
         * Header bytes: 4+4+16+32+1+8+4+4+4+1+2 = 80, which covers every field before the hole
         * segments.
         */
        const val ITEM_HEADER_LENGTH = 80
    }

    // 记录的开始时间
    var mStartTime = 0L

    // 记录的持续时间
    var mDuration = 0L

    // 球场 ID
    var mCourseId = ""

    // 球场名称
    var mCourseName = ""

    // 洞的个数
    var mHoleCount = 0

    // 难度名
    var mDifficultyName = ""

    // 总长度
    var mTotalLength = 0L

    // 坡度因子
    var mSlope = 0F

    // 等级因子
    var mRating = 0F

    // 标准杆数
    var mCoursePar = 0

    // 球洞Score
    var mHoleScores: List<BleWatchScoreSegment> = mutableListOf()

    override fun decode() {
        super.decode()

        mStartTime = readUInt32(ByteOrder.LITTLE_ENDIAN)

        mDuration = readUInt32(ByteOrder.LITTLE_ENDIAN)

        mCourseId = readString(16)

        mCourseName = readString(32)

        // This count decides how many hole segments are read below; a count of 0 yields an empty
        // list.
        mHoleCount = readUInt8()

        mDifficultyName = readString(8)

        mTotalLength = readUInt32(ByteOrder.LITTLE_ENDIAN)

        mSlope = readFloat(ByteOrder.LITTLE_ENDIAN)

        mRating = readFloat(ByteOrder.LITTLE_ENDIAN)

        mCoursePar = readUInt8()

        // reserved
        readInt16()

        // The buffer must hold 80 + 12 × mHoleCount bytes, so 18 holes need 80 + 216 = 296 bytes.
        mHoleScores = mutableListOf<BleWatchScoreSegment>().apply {
            repeat(mHoleCount) {
                add(BleWatchScoreSegment::class.java.newInstance().apply {
                    // each hole score is 12 bytes read from this record's buffer
                    mBytes = this@BleGolfWatchScore.readBytes(12)
                    decode()
                })
            }
        }
    }

    override fun encode() {
        super.encode()

        writeUInt32(mStartTime, ByteOrder.LITTLE_ENDIAN)

        writeUInt32(mDuration, ByteOrder.LITTLE_ENDIAN)

        // NUL padding fills each string to its fixed slot width so the layout matches decode;
        // padEnd leaves longer values unshortened.
        writeString(mCourseId.padEnd(16, '\u0000'), Charsets.US_ASCII)

        writeString(mCourseName.padEnd(32, '\u0000'), Charsets.US_ASCII)

        writeInt8(mHoleCount)

        writeString(mDifficultyName.padEnd(8, '\u0000'), Charsets.US_ASCII)

        writeUInt32(mTotalLength, ByteOrder.LITTLE_ENDIAN)

        writeFloat(mSlope, ByteOrder.LITTLE_ENDIAN)

        writeFloat(mRating, ByteOrder.LITTLE_ENDIAN)

        writeInt8(mCoursePar)

        // reserved
        writeInt16(0)

        // Segments follow the header in list order, while mLengthToWrite reports only the 80
        // header bytes.
        writeList(mHoleScores)
    }

    override val mLengthToWrite: Int get() = ITEM_HEADER_LENGTH

    override fun toString() = """
            BleGolfWatchScore(mStartTime=$mStartTime,mDuration=$mDuration,mCourseId=$mCourseId,mCourseName=$mCourseName,mHoleCount=$mHoleCount,mDifficultyName=$mDifficultyName,mTotalLength=$mTotalLength,mSlope=$mSlope,mRating=$mRating,mCoursePar=$mCoursePar,mHoleScores=$mHoleScores)
        """.trimIndent()
}
