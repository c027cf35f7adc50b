package com.melvonex.antling.model

/**
 * VAD 配置数据类
 */
data class VadConfig(
    var threshold: Int, // 阈值
    var pauseFrames: Int, // 沉默帧数阈值
    var endFrames: Int, // 结束帧数阈值
    var minSpeechFrames: Int // 最小语音帧数阈值
)
