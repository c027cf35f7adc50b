/*
 * Room database holding recordings and their transcript segments. A single instance is shared
 * process-wide, and version 1 files are upgraded by adding one column.
 */
package com.melvonex.antling.recording.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** 录音转写 Room 数据库 */
@Database(
    entities = [AudioRecordEntity::class, TranscriptSegmentEntity::class],
    version = 2,
    exportSchema = false
)
abstract class RecordingDatabase : RoomDatabase() {
    abstract fun audioRecordDao(): AudioRecordDao
    abstract fun transcriptSegmentDao(): TranscriptSegmentDao

    companion object {
        @Volatile
        private var INSTANCE: RecordingDatabase? = null

        /**
         * Version 2 adds the nullable lastTranscribedLanguage column. Existing rows get NULL,
         * which matches the entity default, so they are treated as not yet transcribed in any
         * language.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE audio_records ADD COLUMN lastTranscribedLanguage TEXT")
            }
        }

        fun getInstance(context: Context): RecordingDatabase {
            // Double-checked locking: the volatile read avoids locking once the instance is built,
            // and the second check stops two threads each building a database.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    RecordingDatabase::class.java,
                    "antling_recording.db"
                ).addMigrations(MIGRATION_1_2)
                .build().also { INSTANCE = it }
            }
        }
    }
}
