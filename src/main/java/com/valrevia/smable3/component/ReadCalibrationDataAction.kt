/*
 * Holds a BleCalibrationData and, when invoked with a callback, passes it to
 * onReadCalibrationData.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleCalibrationData

private class ReadCalibrationDataAction(private val datas: BleCalibrationData) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadCalibrationData(datas)
    }
}
