/*
 * Stateless singleton that calls the callback's argument-free onFollowSystemHour when invoked.
 */
package com.valrevia.smable3.component

internal object FollowSystemHourSet : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onFollowSystemHour()
    }
}
