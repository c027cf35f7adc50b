package com.ant.glasses.sdk.model

/**
 * 文件数据包
 */
data class FilePacket(
    val fileName: String,
    val fileSize: Long,
    val fileType: String,
    val data: ByteArray
)
