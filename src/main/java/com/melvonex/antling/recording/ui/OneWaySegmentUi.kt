package com.melvonex.antling.recording.ui

/** 单向分段数据。 */
data class OneWaySegmentUi(
    val timeLabel: String,
    val source: String,
    val target: String,
    val isRecognizing: Boolean = false
)
