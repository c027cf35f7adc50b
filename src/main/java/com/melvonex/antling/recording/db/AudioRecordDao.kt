/*
 * Room queries on the audio_records table, used to create, read, update and delete recording
 * records.
 */
package com.melvonex.antling.recording.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/** 录音记录 DAO */
@Dao
interface AudioRecordDao {

    /**
     * Returns the generated row ID, because the entity's ID defaults to 0 with autoGenerate.
     */
    @Insert
    suspend fun insert(entity: AudioRecordEntity): Long

    @Query("SELECT * FROM audio_records ORDER BY createdAt DESC")
    suspend fun getAll(): List<AudioRecordEntity>

    @Query("SELECT * FROM audio_records WHERE id = :id")
    suspend fun getById(id: Long): AudioRecordEntity?

    @Query("SELECT * FROM audio_records WHERE filePath = :path")
    suspend fun getByPath(path: String): AudioRecordEntity?

    @Query("SELECT COUNT(*) FROM audio_records")
    suspend fun getCount(): Int

    @Update
    suspend fun update(entity: AudioRecordEntity)

    @Query("DELETE FROM audio_records WHERE id = :id")
    suspend fun deleteById(id: Long)

    /**
     * Unlike getAll, this flow emits the newest-first list again whenever the table changes.
     */
    @Query("SELECT * FROM audio_records ORDER BY createdAt DESC")
    fun observeAll(): Flow<List<AudioRecordEntity>>
}
