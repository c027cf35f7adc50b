/*
 * Stateless singleton; applying it calls onFollowSystemLanguage on the callback, always passing
 * true.
 */
package com.valrevia.smable3.component

internal object FollowSystemLanguage : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onFollowSystemLanguage(true)
    }
}
