/*
 * Stores the given transcript segments in the repository under the record's id, replacing nothing
 * else here.
 */
package com.melvonex.antling.recording.ui

import com.melvonex.antling.recording.db.AudioRecordEntity
import com.melvonex.antling.recording.db.TranscriptSegmentEntity

internal suspend fun AudioTransDetailActivity.saveTranscriptSegments(
    currentEntity: AudioRecordEntity,
    segments: List<TranscriptSegmentEntity>
) {
    repo.saveTranscript(currentEntity.id, segments)
}
