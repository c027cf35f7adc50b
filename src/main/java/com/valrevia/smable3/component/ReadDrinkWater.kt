/*
 * Captures drink-water settings at construction and passes them to the callback's onReadDrinkWater
 * whenever invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleDrinkWaterSettings

internal class ReadDrinkWater(private val drinkWater: BleDrinkWaterSettings) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadDrinkWater(drinkWater)
    }
}
