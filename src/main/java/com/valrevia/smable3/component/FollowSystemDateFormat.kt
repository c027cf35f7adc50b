/*
 * Stateless singleton; applying it calls the callback's onFollowSystemDateFormat with no
 * arguments.
 */
package com.valrevia.smable3.component

internal object FollowSystemDateFormat : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onFollowSystemDateFormat()
    }
}
