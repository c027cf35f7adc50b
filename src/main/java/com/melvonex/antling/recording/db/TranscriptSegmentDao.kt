/*
 * Room queries on the transcript_segments table, keyed by the recording's ID.
 */
package com.melvonex.antling.recording.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/** 转写片段 DAO */
@Dao
interface TranscriptSegmentDao {

    @Insert
    suspend fun insert(entity: TranscriptSegmentEntity): Long

    @Insert
    suspend fun insertAll(entities: List<TranscriptSegmentEntity>)

    /**
     * Segments come back in ascending startTimeMs order, the same order observeByRecord emits.
     */
    @Query("SELECT * FROM transcript_segments WHERE recordId = :recordId ORDER BY startTimeMs ASC")
    suspend fun getByRecord(recordId: Long): List<TranscriptSegmentEntity>

    @Query("SELECT * FROM transcript_segments WHERE recordId = :recordId ORDER BY startTimeMs ASC")
    fun observeByRecord(recordId: Long): Flow<List<TranscriptSegmentEntity>>

    /**
     * Removes every segment of one recording; other recordings are untouched.
     */
    @Query("DELETE FROM transcript_segments WHERE recordId = :recordId")
    suspend fun deleteByRecord(recordId: Long)
}
