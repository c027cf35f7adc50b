/*
 * Holds one music command and passes it to a callback's onReceiveMusicCommand when invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.MusicCommand

internal class MusicCommandCall(private val musicCommand: MusicCommand) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onReceiveMusicCommand(musicCommand)
    }
}
