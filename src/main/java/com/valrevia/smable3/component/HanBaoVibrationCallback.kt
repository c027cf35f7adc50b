/*
 * Captures an integer and passes it to onHanBaoVibrationStateChange when invoked.
 */
package com.valrevia.smable3.component

internal class HanBaoVibrationCallback(private val value: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onHanBaoVibrationStateChange(value)
    }
}
