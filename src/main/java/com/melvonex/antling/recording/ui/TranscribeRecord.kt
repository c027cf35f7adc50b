/*
 * Starts a background transcription for a record. It re-reads the record, then shows a toast and
 * stops if the record was already transcribed into the selected language. Otherwise it stores the
 * target language and enqueues a TranscribeWorker that is given only the record id.
 */
package com.melvonex.antling.recording.ui

import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.blankj.utilcode.util.ToastUtils
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.recording.TranscribeWorker
import com.melvonex.antling.recording.db.AudioRecordEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun transcribeRecord(record: AudioRecordEntity, activity: AudioTransDetailActivity) {
    // 根据UI勾选的目标语言，触发Worker
    val currentRecord = withContext(Dispatchers.IO) {
        activity.repo.getRecord(record.id)
    } ?: record

    // A null selection means "en-US" here and below, so a record already transcribed to en-US is
    // skipped when nothing is selected.
    if (currentRecord.isTranscribed && currentRecord.lastTranscribedLanguage == (activity.adapter.targetLangCode ?: "en-US")) {
        ToastUtils.showShort(Bailingual.getText("translation_recording_8", "该录音已转写过"))
        return
    }

    val finalTargetLang = activity.adapter.targetLangCode ?: "en-US"
    withContext(Dispatchers.IO) {
        // The worker input carries only record_id, so the language is written to the record before
        // the request is enqueued.
        activity.repo.updateRecordTargetLanguage(record.id, finalTargetLang)
    }

    val workRequest = OneTimeWorkRequestBuilder<TranscribeWorker>()
        .setInputData(workDataOf("record_id" to record.id))
        .build()
    // This is a plain enqueue without a unique name, so every call that gets this far adds another
    // request.
    WorkManager.getInstance(activity).enqueue(workRequest)
    ToastUtils.showShort(Bailingual.getText("transcribing_now", "正在转写"))
}
