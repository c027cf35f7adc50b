/*
 * Stores a list of BleHanBaoVibration records and forwards it to onReadHanBaoVibration on the
 * callback passed to invoke.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleHanBaoVibration

internal class BleConnectorHandleData205Lambda(
    private val hanBaoVibrations: List<BleHanBaoVibration>
) : (BleHandleCallback) -> kotlin.Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadHanBaoVibration(hanBaoVibrations)
    }
}
