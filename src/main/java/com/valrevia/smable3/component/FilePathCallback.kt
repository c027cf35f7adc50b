/*
 * Passes a BleAppAudioBookList, not a path, to onReadFilePath when invoked with a listener.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleAppAudioBookList

internal class FilePathCallback(private val audioBookList: BleAppAudioBookList) :
    (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onReadFilePath(audioBookList)
    }
}
