/*
 * Keeps a BAC calibration and its BleKeyFlag, and on invocation forwards both, in that order, to
 * onReadBacCalibration.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.entity.BleBacCalibration

internal class BacCalibrationCallbackAlt(
    private val bac: BleBacCalibration,
    private val bleKeyFlag: BleKeyFlag,
) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onReadBacCalibration(bac, bleKeyFlag)
    }
}
