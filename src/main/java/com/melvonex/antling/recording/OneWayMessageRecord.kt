/*
 * Holds one recorded message pair with a display time label, stamped with the creation time unless
 * a time is given.
 */
package com.melvonex.antling.recording

data class OneWayMessageRecord(
    val timeLabel: String,
    val source: String,
    val target: String,
    val timeMillis: Long = System.currentTimeMillis()
)
