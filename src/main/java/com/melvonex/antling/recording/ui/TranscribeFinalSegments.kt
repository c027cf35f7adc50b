package com.melvonex.antling.recording.ui

import com.melvonex.antling.recording.db.AudioRecordEntity
import com.melvonex.antling.recording.model.TranscriptSegment
import com.melvonex.antling.recording.model.TranslationConfig

/**
 * Only the record's filePath is used; the service is the activity's own transcribeService.
 */
internal suspend fun AudioTransDetailActivity.transcribeFinalSegments(
    currentEntity: AudioRecordEntity,
    config: TranslationConfig
): List<TranscriptSegment> {
    return transcribeService.transcribeFileFinalSegments(currentEntity.filePath, config)
}
