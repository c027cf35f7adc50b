/*
 * Hands a list of transcript segments straight to the activity adapter's submitList.
 */
package com.melvonex.antling.recording.ui

import com.melvonex.antling.recording.db.TranscriptSegmentEntity

private suspend fun submitSegments(
    activity: AudioTransDetailActivity, it: List<TranscriptSegmentEntity>
) {
    activity.adapter.submitList(it)
}
