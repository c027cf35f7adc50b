/*
 * Keeps a BleHeartRateZones value and passes it to onReadHeartRateZones when this function is
 * invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleHeartRateZones

internal class BleConnectorHandleData285_1(
    private val keyword: BleHeartRateZones
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadHeartRateZones(keyword)
    }
}
