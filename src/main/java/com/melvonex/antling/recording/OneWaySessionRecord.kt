/*
 * Groups one session's messages with its id, creation and update times, and its source and target
 * language codes.
 */
package com.melvonex.antling.recording

data class OneWaySessionRecord(
    val id: String,
    val createdAt: Long,
    val updatedAt: Long,
    val sourceBcp: String,
    val targetBcp: String,
    val messages: List<OneWayMessageRecord>
)
