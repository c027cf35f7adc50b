/*
 * Holds a single BleLocationGga and forwards it to the callback's onReceiveLocationGga when
 * invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleLocationGga

internal class ReceiveLocationGga(private val locationGga: BleLocationGga) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReceiveLocationGga(locationGga)
    }
}
