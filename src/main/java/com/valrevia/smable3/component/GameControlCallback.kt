/*
 * Stores one BleGameControl and forwards it to onGameControlUpdate whenever invoked with a
 * listener.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleGameControl

internal class GameControlCallback(private val control: BleGameControl) :
    (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onGameControlUpdate(control)
    }
}
