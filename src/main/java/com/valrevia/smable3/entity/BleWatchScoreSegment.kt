package com.valrevia.smable3.entity

import com.brinomex.baseble.data.BleWritable

/** One hole of a golf score (12 bytes); fields not read by the app. */
class BleWatchScoreSegment : BleWritable() {
    override val mLengthToWrite: Int
        get() = 12
}
