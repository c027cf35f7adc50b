/*
 * Keeps the device's audio recordings and their transcript segments in the recording database.
 * Reads are exposed as Flows or suspend lookups, and each single-field update reads a record,
 * copies it with one change and writes it back. Sync scans the IPCAudios folder under the app's
 * external Downloads directory, converts non-WAV audio to WAV, skips paths already stored, and
 * inserts new rows. Asset import copies a bundled file into private storage and inserts or
 * overwrites the row for that path. Segments for a record are always cleared before the record is
 * deleted or a new transcript is written.
 */
package com.melvonex.antling.recording

import android.content.Context
import android.media.MediaMetadataRetriever
import android.os.Environment
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.recording.db.AudioRecordDao
import com.melvonex.antling.recording.db.AudioRecordEntity
import com.melvonex.antling.recording.db.RecordingDatabase
import com.melvonex.antling.recording.db.TranscriptSegmentDao
import com.melvonex.antling.recording.db.TranscriptSegmentEntity
import com.melvonex.antling.recording.util.AudioDecodeHelper
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import com.mpaas.mas.adapter.api.MPLogger
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

/**
 * 录音与字幕的设备端数据仓库。
 */
class RecordingRepository(
    context: Context,
) {

    private val appContext = context.applicationContext

    private val TAG = "GLASS_RecordingRepository_"
    /**
     * Both DAOs come from this one database instance, so records and segments share the same
     * storage.
     */
    private val db = RecordingDatabase.getInstance(appContext)
    private val audioDao = db.audioRecordDao()
    private val segmentDao = db.transcriptSegmentDao()

    /**
     * 观察全部录音。
     */
    fun observeRecords(): Flow<List<AudioRecordEntity>> {
        return audioDao.observeAll()
    }

    /**
     * 根据 ID 获取录音。
     */
    suspend fun getRecord(id: Long): AudioRecordEntity? = audioDao.getById(id)

    /**
     * 观察录音对应的字幕分段。
     */
    fun observeSegments(recordId: Long): Flow<List<TranscriptSegmentEntity>> {
        return segmentDao.observeByRecord(recordId)
    }

    /**
     * 删除录音及其关联的所有字幕分段。
     */
    suspend fun deleteRecord(id: Long) {
        // Segments are removed first, so no segment is left holding the id of a record that no
        // longer exists.
        segmentDao.deleteByRecord(id)
        audioDao.deleteById(id)
    }

    /**
    * 从应用外部存储的 IPCAudios 目录同步录音到数据库，并返回本次新增的记录。
    */
    suspend fun syncIpcAudioIndexWithResult(): ImportResult = withContext(Dispatchers.IO) {
        // A non-empty phone restricts the scan to that user's folder, with no fallback to the
        // generic folder if it is missing; only an empty phone scans the generic folder.
        val userPhone = SPManager.getString(Constant.USER_PHONE)
        // getExternalFilesDir returns null when external storage is unavailable, and the sync then
        // reports zero new records.
        val baseDir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            ?: return@withContext ImportResult(0, emptyList())

        val scanDirs = mutableListOf<File>()
        if (userPhone.isNotEmpty()) {
            val userDir = File(baseDir, userPhone)
            if (userDir.exists()) {
                val userIpcDir = File(userDir, "IPCAudios")
                if (userIpcDir.exists()) {
                    scanDirs.add(userIpcDir)
                    MPLogger.debug(TAG, "扫描音频目录：${userIpcDir.absolutePath}")
                }
            }
        } else {
            val genericIpcDir = File(baseDir, "IPCAudios")
            if (genericIpcDir.exists()) {
                scanDirs.add(genericIpcDir)
                MPLogger.debug(TAG, "扫描音频目录：${genericIpcDir.absolutePath}")
            }
        }

        // Only WAV files are indexed as they are; every other listed format must first be
        // converted to a WAV copy.
        val audioExtensions = setOf("wav", "mp3", "m4a", "aac", "opus", "ogg", "flac")
        val nativeExtensions = setOf("wav")

        var inserted = 0
        // Collects paths seen in this call, so a file reached twice is handled once.
        val scannedPaths = mutableSetOf<String>()
        val insertedRecords = mutableListOf<AudioRecordEntity>()

        scanDirs.forEach { dir ->
            MPLogger.info(TAG, "扫描目录：${dir.absolutePath}")
            var totalFiles = 0
            var existingFiles = 0
            var newFiles = 0

            // The walk yields the directory itself, then entries up to three levels below it;
            // anything deeper is ignored.
            dir.walkTopDown().maxDepth(3).forEach { file ->
                if (!file.isFile) return@forEach
                val extLower = file.extension.lowercase(Locale.ROOT)
                if (extLower !in audioExtensions) return@forEach
                // The total counts every audio file found, including repeats and files whose
                // conversion later fails.
                totalFiles++

                val path = file.absolutePath
                if (path in scannedPaths) return@forEach
                scannedPaths.add(path)

                // Stored paths are the WAV paths, so this lookup only matches native WAV files;
                // non-WAV files are converted again on each sync and caught by the later WAV-path
                // check.
                val existing = audioDao.getByPath(path)
                if (existing != null) {
                    MPLogger.debug(TAG, "文件已存在于数据库：$path")
                    existingFiles++
                    return@forEach
                }

                val actualFile = if (extLower in nativeExtensions) {
                    file
                } else {
                    // Converted copies go to internal storage, apart from the scanned folders.
                    val convertedDir = File(appContext.filesDir, "converted_audio")
                    convertedDir.mkdirs()
                    val wavFile = AudioDecodeHelper.convertToWavFile(
                        file, convertedDir
                    )
                    // A failed conversion counts as neither existing nor new, and the file is
                    // retried on the next sync.
                    if (wavFile == null) {
                        MPLogger.error(TAG, "Failed to convert ${file.name} ($extLower) to WAV")
                        return@forEach
                    }
                    val wavExisting = audioDao.getByPath(wavFile.absolutePath)
                    if (wavExisting != null) {
                        existingFiles++
                        return@forEach
                    }
                    wavFile
                }

                val durationMs = readDurationMs(actualFile)
                // A file whose base name is blank, for example one named ".wav", gets the
                // localized default title instead.
                val title = actualFile.nameWithoutExtension.ifBlank { Bailingual.getText("translation_recording_7", "新录音") }
                val ts = extractTimestampFromFileName(actualFile.name)

                // Synced recordings always start with zh-CN as the source language and en-US as
                // the target, and are marked untranscribed.
                val entity = AudioRecordEntity(
                    title = title,
                    filePath = actualFile.absolutePath,
                    durationMs = durationMs,
                    createdAt = ts,
                    sourceLanguage = "zh-CN",
                    targetLanguage = "en-US",
                    isTranscribed = false,
                )
                // insert returns the generated row id, and the returned copy carries that id.
                val insertedId = audioDao.insert(entity)

                MPLogger.info(TAG, "新增录音：$title (id=$insertedId)")
                insertedRecords.add(entity.copy(id = insertedId))
                inserted += 1
                newFiles++
            }

            MPLogger.info(TAG, "目录扫描完成：${dir.absolutePath}，总文件=$totalFiles，已存在=$existingFiles，新增=$newFiles")
        }

        MPLogger.info(TAG, "索引完成，新增 $inserted 个录音文件")
        ImportResult(inserted, insertedRecords)
    }

    /**
     * Returns just the number of rows inserted and drops the record list.
     */
    suspend fun syncIpcAudioIndex(): Int {
        return syncIpcAudioIndexWithResult().count
    }

    data class ImportResult(
        val count: Int,
        val newRecords: List<AudioRecordEntity>,
    )

    /**
     * 将 Assets 中的 wav 复制到应用私有目录，然后建一条 record 记录（或更新已有记录）并返回 recordId。
     */
    suspend fun importAssetWavFromAssets(
        assetName: String,
        title: String,
        sourceLanguage: String = "zh-CN",
        targetLanguage: String = "en-US",
    ): Long = withContext(Dispatchers.IO) {
        /**
         * The copy is named after the asset and overwrites any earlier copy, so repeated imports
         * of one asset map to one path.
         */
        val outDir = File(appContext.filesDir, "recording_import").apply { mkdirs() }
        val outFile = File(outDir, assetName)
        appContext.assets.open(assetName).use { input ->
            FileOutputStream(outFile).use { output ->
                input.copyTo(output)
            }
        }

        val path = outFile.absolutePath
        val durationMs = readDurationMs(outFile)
        val ts = extractTimestampFromFileName(outFile.name)

        val existing = audioDao.getByPath(path)
        /**
         * A re-import keeps the existing id, replaces the metadata with the new arguments, clears
         * old segments and resets the transcribed flag.
         */
        if (existing != null) {
            // 覆盖导入：始终更新元信息，并清理旧的字幕分段。
            segmentDao.deleteByRecord(existing.id)
            audioDao.update(
                existing.copy(
                    title = title,
                    durationMs = durationMs,
                    createdAt = ts,
                    sourceLanguage = sourceLanguage,
                    targetLanguage = targetLanguage,
                    isTranscribed = false,
                )
            )
            return@withContext existing.id
        }

        val entity = AudioRecordEntity(
            title = title,
            filePath = path,
            durationMs = durationMs,
            createdAt = ts,
            sourceLanguage = sourceLanguage,
            targetLanguage = targetLanguage,
            isTranscribed = false,
        )

        /**
         * The id returned by insert is the block's last value and becomes the method's result.
         */
        audioDao.insert(entity)
    }

    /**
     * 保存字幕分段，并自动标记录音为「已转写」，同时记录转写时的目标语言。
     */
    suspend fun saveTranscript(recordId: Long, segments: List<TranscriptSegmentEntity>) {
        // 覆盖写入：清理旧的分段并写入新结果。
        segmentDao.deleteByRecord(recordId)
        // If no record has this id, the segments are still written, but no flag is updated.
        segmentDao.insertAll(segments)
        // lastTranscribedLanguage is taken from the record's stored targetLanguage, so a target
        // change must be saved before the transcript for it to be recorded.
        audioDao.getById(recordId)?.let { record ->
            audioDao.update(record.copy(isTranscribed = true, lastTranscribedLanguage = record.targetLanguage))
        }
    }

    /**
     * 更新录音绑定的目标语言。
     */
    suspend fun updateRecordTargetLanguage(recordId: Long, targetLanguage: String) {
        // An unknown id makes this and the other update methods do nothing, without an error.
        audioDao.getById(recordId)?.let { record ->
            audioDao.update(record.copy(targetLanguage = targetLanguage))
        }
    }

    suspend fun updateRecordSourceLanguage(recordId: Long, sourceLanguage: String) {
        audioDao.getById(recordId)?.let { record ->
            audioDao.update(record.copy(sourceLanguage = sourceLanguage))
        }
    }

    /**
     * 更新录音的转写状态。
     */
    suspend fun updateRecordTranscribed(recordId: Long, isTranscribed: Boolean) {
        audioDao.getById(recordId)?.let { record ->
            audioDao.update(record.copy(isTranscribed = isTranscribed))
        }
    }

    /**
     * 更新录音标题。
     */
    suspend fun updateRecordTitle(recordId: Long, newTitle: String) {
        audioDao.getById(recordId)?.let { record ->
            audioDao.update(record.copy(title = newTitle))
        }
    }

    private fun extractTimestampFromFileName(fileName: String): Long {
        // 尝试从文件名中解析时间戳，如果失败则返回当前时间
        try {
            // 查找格式为 yyyyMMdd_HHmmss 的时间戳
            val regex = Regex("""(\d{8}_\d{6})""")
            val match = regex.find(fileName)
            if (match != null) {
                val timeStr = match.groupValues[1]
                // Parsing uses the default locale and time zone, and because SimpleDateFormat is
                // lenient by default, out-of-range fields roll over rather than fail.
                val sdf = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                val date = sdf.parse(timeStr)
                return date?.time ?: System.currentTimeMillis()
            }
        } catch (e: Exception) {
            // 解析失败，忽略错误
        }
        // A name without a match, or one whose parse throws, gets the current time.
        return System.currentTimeMillis()
    }

    /**
     * 使用 MediaMetadataRetriever 读取音频文件时长，失败时返回 0。
     */
    private fun readDurationMs(file: File): Long {
        // The retriever is released in finally on every path, and release errors are swallowed so
        // they cannot replace the result.
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.absolutePath)
            val raw = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // The duration metadata is a string in milliseconds; a missing or non-numeric value
            // gives 0, as does a file that cannot be opened.
            raw?.toLongOrNull() ?: 0L
        } catch (_: Exception) {
            0L
        } finally {
            runCatching { retriever.release() }
        }
    }
}
