/*
 * Reloads a record from the repository by the current entity's id, returning null if absent.
 */
package com.melvonex.antling.recording.ui

import com.melvonex.antling.recording.db.AudioRecordEntity

internal suspend fun AudioTransDetailActivity.fetchLatestEntity(currentEntity: AudioRecordEntity): AudioRecordEntity? {
    return repo.getRecord(currentEntity.id)
}
