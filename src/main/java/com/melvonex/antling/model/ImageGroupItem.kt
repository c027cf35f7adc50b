/*
 * Holds a nullable list of image items under one date string, plus a select-all flag.
 */
package com.melvonex.antling.model

import java.io.Serializable

data class ImageGroupItem(
    val date: String,
    var groupNumberList: List<ImageItem>?,
    var isSelectAll:Boolean = false
): Serializable
