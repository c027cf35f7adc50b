/*
 * Holds a BleVideoCallInfo and delivers it through onBleVideoCallInfo on the callback given to
 * invoke.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleVideoCallInfo

internal class BleConnectorHandleData286_1(
    private val info: BleVideoCallInfo
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onBleVideoCallInfo(info)
    }
}
