/*
 * Wraps one BleDrinkWaterSettings and, when invoked with a callback, hands it as is to
 * onDrinkWaterUpdate.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleDrinkWaterSettings

internal class DrinkWaterUpdate(private val drinkWater: BleDrinkWaterSettings) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onDrinkWaterUpdate(drinkWater)
    }
}
