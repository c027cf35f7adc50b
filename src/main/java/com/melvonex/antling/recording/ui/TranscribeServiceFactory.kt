/*
 * Each read of transcribeService builds a new AudioTranscribeService instance.
 */
package com.melvonex.antling.recording.ui

import com.melvonex.antling.recording.AudioTranscribeService

private val AudioTransDetailActivity.transcribeService: AudioTranscribeService
    get() {
        return AudioTranscribeService()
    }
