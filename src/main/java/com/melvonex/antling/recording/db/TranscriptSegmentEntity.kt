package com.melvonex.antling.recording.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 转写段落实体。
 *
 * - recordId: 关联录音记录。
 * - offsetMs: 段落在音频中的偏移（毫秒）。
 * - originalText: 原文。
 * - translatedText: 单目标语言翻译文本。
 * - targetLanguage: 翻译目标语言代码（可空）。
 */
@Entity(tableName = "transcript_segments")
data class TranscriptSegmentEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val recordId: Long,
    @ColumnInfo(name = "startTimeMs") val offsetMs: Long,
    val originalText: String,
    val translatedText: String?,
    val targetLanguage: String?
)
