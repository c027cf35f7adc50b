package com.ant.glasses.sdk.model

/**
 * 录制控制
 * @param isRecording 是否正在录制
 * @param duration 录制时长
 */
data class RecordControl(
    val isRecording: Boolean,
    val duration: Long
)
