package com.melvonex.antling.recording.ui

/** 对话气泡数据。 */
data class DialogueBubbleUi(
    val fromGlasses: Boolean,
    val original: String,
    val translated: String
)
