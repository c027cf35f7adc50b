package com.melvonex.antling.model

/**
 * 服务器音频记录数据模型
 * 用于表示从服务器获取的音频记录信息
 */
data class ServerAudioRecord(
    val id: String,              // 音频记录ID
    val audioUrl: String,        // 音频URL
    val queryText: String,       // 查询文本
    val timestamp: Long          // 时间戳
)
