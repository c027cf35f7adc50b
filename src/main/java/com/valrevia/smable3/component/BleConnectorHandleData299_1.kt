/*
 * Holds a BleThirdPartyData and forwards it to onBleThirdPartyDataUpdate on the callback given to
 * invoke.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleThirdPartyData

internal class BleConnectorHandleData299_1(
    private val thirdPartyData: BleThirdPartyData
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onBleThirdPartyDataUpdate(thirdPartyData)
    }
}
