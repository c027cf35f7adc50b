/*
 * Fetches the record for the activity's recordId from the repository.
 */
package com.melvonex.antling.recording.ui

internal suspend fun AudioTransDetailActivity.loadRecord() = repo.getRecord(recordId)
