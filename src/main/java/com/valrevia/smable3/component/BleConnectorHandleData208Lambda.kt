/*
 * Keeps a BleWorkout4 list in mList and passes it to onReadWorkout4 on the callback it is invoked
 * with.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleWorkout4

internal class BleConnectorHandleData208Lambda(
    private val mList: List<BleWorkout4>
) : (BleHandleCallback) -> kotlin.Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadWorkout4(mList)
    }
}
