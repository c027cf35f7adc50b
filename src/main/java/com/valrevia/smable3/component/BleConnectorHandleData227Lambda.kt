/*
 * Carries a BleFactoryTest value and forwards it to onFactoryTestUpdate on the callback given to
 * invoke.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleFactoryTest

internal class BleConnectorHandleData227Lambda(
    private val factoryTest: BleFactoryTest
) : (BleHandleCallback) -> kotlin.Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onFactoryTestUpdate(factoryTest)
    }
}
