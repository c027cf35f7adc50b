package com.melvonex.antling.recording.ui

import com.melvonex.antling.recording.db.TranscriptSegmentEntity

/**
 * Private to this file, so another file in the package may declare the same name.
 */
private suspend fun AudioTransDetailActivity.submitSegments(newSegments: List<TranscriptSegmentEntity>) {
    adapter.submitList(newSegments)
}
