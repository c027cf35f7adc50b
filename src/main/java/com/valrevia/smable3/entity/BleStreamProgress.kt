package com.valrevia.smable3.entity

import com.brinomex.baseble.data.BleReadable

/** Progress of a stream sent to the device. */
data class BleStreamProgress(
    var mStatus: Int = 0,
    var mErrorCode: Int = 0,
    var mTotal: Int = 0,
    var mCompleted: Int = 0,
) : BleReadable()
