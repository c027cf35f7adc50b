/*
 * Passes a new segment list to the activity's adapter for display.
 */
package com.melvonex.antling.recording.ui

import com.melvonex.antling.recording.db.TranscriptSegmentEntity

private suspend fun AudioTransDetailActivity.submitSegments(newSegments: List<TranscriptSegmentEntity>) {
    adapter.submitList(newSegments)
}
