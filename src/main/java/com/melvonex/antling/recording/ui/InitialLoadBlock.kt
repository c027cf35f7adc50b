/*
 * Loads the record on the IO dispatcher and closes the screen if it is missing. Otherwise it fills
 * the title, player and language controls, then suspends while it collects segment updates.
 */
package com.melvonex.antling.recording.ui

import android.view.View

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

// -------------------------------------------------------------------------
//  初始加载
// -------------------------------------------------------------------------

internal suspend fun AudioTransDetailActivity.initialLoad() {
    val entity = withContext(Dispatchers.IO) { loadRecord() }
    if (entity == null) {
        finish()
        return
    }
    binding.detailTitleTv.text = entity.title
    // A blank file path becomes null, so no player is set up.
    audioPath = entity.filePath.ifBlank { null }
    val audioFile = audioPath?.let { File(it) }
    if (audioFile != null && audioFile.exists()) {
        binding.detailPlayerCard.visibility = View.VISIBLE
        setupPlayer(audioFile, entity.durationMs)
    } else {
        binding.detailPlayerCard.visibility = View.GONE
    }

    adapter.setTargetLangCode(entity.targetLanguage)
    updateLanguageButton(entity.targetLanguage)

    // 观察分段数据
    repo.observeSegments(recordId).collectLatest(observeSegmentsAction(this))
}
