/*
 * Stores the chosen language code as the record's source language on the IO dispatcher, then
 * reloads the record so recordEntity matches the database.
 */
package com.melvonex.antling.recording.ui

import com.melvonex.antling.model.response.LanguageItem
import com.melvonex.antling.recording.db.AudioRecordEntity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AudioTransDetailActivity.saveLanguage(entity: AudioRecordEntity, item: LanguageItem) {
    withContext(Dispatchers.IO) {
        repo.updateRecordSourceLanguage(entity.id, item.code)
        recordEntity = repo.getRecord(entity.id)
    }
}
