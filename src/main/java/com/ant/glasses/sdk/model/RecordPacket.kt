/*
 * Pairs byte data with a timestamp; status defaults to 0, extra packet to null.
 */
package com.ant.glasses.sdk.model

data class RecordPacket(
    val data: ByteArray,
    val timestamp: Long,
    val mStatus: Int = 0,
    val mPacket: ByteArray? = null
)
