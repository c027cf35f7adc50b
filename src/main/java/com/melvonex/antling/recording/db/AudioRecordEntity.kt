package com.melvonex.antling.recording.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/** 录音记录 */
@Entity(tableName = "audio_records")
data class AudioRecordEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val filePath: String,
    val durationMs: Long,
    val createdAt: Long,
    val sourceLanguage: String,
    val targetLanguage: String,
    val isTranscribed: Boolean = false,
    val lastTranscribedLanguage: String? = null
) : Serializable
