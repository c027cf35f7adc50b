package com.melvonex.antling.recording.ui

import com.melvonex.antling.recording.RecordingRepository

// -------------------------------------------------------------------------
//  Repo 初始化
// -------------------------------------------------------------------------

internal fun AudioTransDetailActivity.createRepo() = RecordingRepository(this)
