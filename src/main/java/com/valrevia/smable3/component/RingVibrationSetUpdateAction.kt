/*
 * Holds BleRingVibrationSettings given at construction and, each time it is invoked with a
 * callback, passes them to onRingVibrationSetUpdate.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleRingVibrationSettings

private class RingVibrationSetUpdateAction(
    private val ringVibrationSettings: BleRingVibrationSettings
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onRingVibrationSetUpdate(ringVibrationSettings)
    }
}
