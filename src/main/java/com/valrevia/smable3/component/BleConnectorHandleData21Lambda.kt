/*
 * Carries one BleCoachingIds value and passes it to the callback's onReadCoachingIds when it is
 * invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleCoachingIds

internal class BleConnectorHandleData21Lambda(
    private val coachingIds: BleCoachingIds
) : (BleHandleCallback) -> kotlin.Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadCoachingIds(coachingIds)
    }
}
