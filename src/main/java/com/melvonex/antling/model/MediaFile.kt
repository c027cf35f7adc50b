/*
 * Serializable file record carrying type, size, modify time and duration.
 */
package com.melvonex.antling.model

import java.io.File
import java.io.Serializable

data class MediaFile(val file: File, val type: Int, val size: Long, val modifyTime: Long,val duration: String ) : Serializable {
    /**
     * Allowed type codes.
     */
    companion object {
        const val TYPE_IMAGE = 0
        const val TYPE_VIDEO = 1
    }
}
