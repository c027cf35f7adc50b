/*
 * Holds a BleGoogleNaviInfo and forwards it to onGoogleNaviInfoUpdate on the callback passed to
 * invoke.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleGoogleNaviInfo

internal class BleConnectorHandleData294_1(
    private val naviInfo: BleGoogleNaviInfo
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onGoogleNaviInfoUpdate(naviInfo)
    }
}
