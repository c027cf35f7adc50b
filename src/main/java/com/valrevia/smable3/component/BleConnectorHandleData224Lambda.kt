/*
 * Carries a BleAppSportState and forwards it to onUpdateAppSportState on the callback given to
 * invoke.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleAppSportState

internal class BleConnectorHandleData224Lambda(
    private val appSportState: BleAppSportState
) : (BleHandleCallback) -> kotlin.Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onUpdateAppSportState(appSportState)
    }
}
