/*
 * Orders MediaFile items by modifyTime, newest first, by comparing the second argument against the
 * first.
 */
package com.melvonex.antling.fragment

import com.melvonex.antling.model.MediaFile

class ModifyTimeDescendingComparator<T> : Comparator<MediaFile> {
    override fun compare(o1: MediaFile, o2: MediaFile): Int {
        return compareValues(o2.modifyTime, o1.modifyTime)
    }
}
