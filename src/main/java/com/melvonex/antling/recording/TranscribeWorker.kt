/*
 * Runs one background job that transcribes and translates a single stored recording and saves the
 * resulting segments. The recording ID is read from the input data, and the record is loaded
 * through RecordingRepository. The worker checks that the audio file exists and skips work already
 * done for the current target language. It then passes the file and a one-language
 * TranslationConfig to AudioTranscribeService and maps each returned segment to a
 * TranscriptSegmentEntity. Only failures inside the try block attach a KEY_ERROR message; the
 * earlier checks fail with empty output.
 */
package com.melvonex.antling.recording

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.melvonex.antling.recording.db.TranscriptSegmentEntity
import com.melvonex.antling.recording.model.TranslationConfig
import com.mpaas.mas.adapter.api.MPLogger
import java.io.File

/**
 * 后台转写 Worker
 *
 * 在后台执行音频转写 + 翻译，
 * 转写结果写入 Room 数据库。
 *
 * 入参通过 WorkManager InputData 接收：
 * - KEY_RECORD_ID: Long - 录音记录 ID
 *
 * 返回:
 * - success: 转写成功，结果已写入数据库
 * - failure: 转写失败，转写阶段的失败 outputData 含 KEY_ERROR
 */
class TranscribeWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    companion object {
        private const val TAG = "GLASS_TranscribeWorker_"

        /** 录音记录 ID 入参键 */
        const val KEY_RECORD_ID = "record_id"

        /** 错误信息输出键 */
        const val KEY_ERROR = "error"
    }

    override suspend fun doWork(): Result {
        // A missing key yields the -1 default, so absent input and negative IDs both fail.
        val recordId = inputData.getLong(KEY_RECORD_ID, -1L)
        if (recordId < 0) {
            MPLogger.error(TAG, "recordId 无效: $recordId")
            return Result.failure()
        }

        val repository = RecordingRepository(applicationContext)
        val record = repository.getRecord(recordId)
        if (record == null) {
            MPLogger.error(TAG, "未找到录音记录: $recordId")
            return Result.failure()
        }

        // The record may still exist after its audio file is gone; that case fails instead of
        // reaching the transcription service.
        if (!File(record.filePath).exists()) {
            MPLogger.error(TAG, "音频文件不存在: ${record.filePath}")
            return Result.failure()
        }

        // Skips only when the saved language matches the current target. For example,
        // lastTranscribedLanguage "en" with target "en" returns success at once, while target "ja"
        // transcribes again.
        if (record.isTranscribed && record.lastTranscribedLanguage == record.targetLanguage) {
            MPLogger.info(TAG, "录音已转写该语言，跳过: $recordId, language=${record.targetLanguage}")
            return Result.success()
        }

        return try {
            MPLogger.info(TAG, "开始后台转写: recordId=$recordId, filePath=${record.filePath}")

            val transcribeService = AudioTranscribeService()

            val config = TranslationConfig(
                sourceLanguage = record.sourceLanguage,
                targetLanguages = listOf(record.targetLanguage)
            )
            // The config lists only the record's target language, so at most one preferred
            // translation is expected per segment.
            val segments = transcribeService.transcribeFileFinalSegments(record.filePath, config)

            // An empty result counts as a failure with an error message, so nothing is saved for
            // it.
            if (segments.isEmpty()) {
                MPLogger.warn(TAG, "转写结果为空: $recordId")
                val error = Data.Builder().put(KEY_ERROR, "转写结果为空").build()
                return Result.failure(error)
            }

            // If the target language has no entry, the first available translation is used; with
            // no translations at all, translatedText is null.
            val entities = segments.map { segment ->
                TranscriptSegmentEntity(
                    recordId = record.id,
                    offsetMs = segment.offsetMs,
                    originalText = segment.text,
                    translatedText = segment.translations[record.targetLanguage]
                        ?: segment.translations.values.firstOrNull(),
                    targetLanguage = record.targetLanguage
                )
            }

            // The record's ID and the full entity list go to the repository together, after every
            // segment has been mapped.
            repository.saveTranscript(record.id, entities)

            MPLogger.info(TAG, "后台转写完成: recordId=$recordId, segments=${entities.size}")
            Result.success()

        } catch (e: Exception) {
            // Any exception from the service or the repository becomes a permanent failure, not a
            // retry; a null message is stored as the fallback text.
            MPLogger.error(TAG, "后台转写失败: ${e.message}", e)
            val error = Data.Builder()
                .put(KEY_ERROR, e.message ?: "未知错误")
                .build()
            Result.failure(error)
        }
    }
}
