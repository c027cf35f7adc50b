/*
 * Holds the latest media file list in LiveData so several screens can share one copy.
 */
package com.melvonex.antling.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melvonex.antling.model.MediaFile

class MediaDataShareViewModel : ViewModel() {
    private val _latestMediaFiles = MutableLiveData<List<MediaFile>>()
    val latestMediaFiles: LiveData<List<MediaFile>> = _latestMediaFiles

    fun updateMediaFiles(files: List<MediaFile>) {
        _latestMediaFiles.value = files
    }

    /**
     * Returns absolute paths of images only, newest modifyTime first, capped at limit; five images
     * with the default limit give the three newest, and an unset list gives empty.
     */
    fun getLatestImagePaths(limit: Int = 3): List<String> {
        return _latestMediaFiles.value
            ?.filter { it.type == MediaFile.TYPE_IMAGE }
            ?.sortedByDescending { it.modifyTime }
            ?.take(limit)
            ?.map { it.file.absolutePath }
            ?: emptyList()
    }
}
