/*
 * Pairs a BAC calibration with its BleKeyFlag and, when invoked, reports both together to
 * onReadBacCalibration on the given listener.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.entity.BleBacCalibration

internal class BacCalibrationCallback(
    private val bac: BleBacCalibration,
    private val bleKeyFlag: BleKeyFlag,
) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onReadBacCalibration(bac, bleKeyFlag)
    }
}
