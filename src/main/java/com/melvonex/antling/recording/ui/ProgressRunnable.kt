/*
 * Updates the position text while playback runs, reposting itself every 400 ms and stopping once
 * playback pauses or has no duration.
 */
package com.melvonex.antling.recording.ui

internal class ProgressRunnable(private val activity: AudioTransDetailActivity) : Runnable {
    override fun run() {
        val mp = activity.mediaPlayer ?: return
        if (mp.isPlaying && mp.duration > 0) {
            activity.binding.detailPositionTv.text = activity.formatTime(mp.currentPosition.toLong())
            activity.handler.postDelayed(this, 400)
        }
    }
}
