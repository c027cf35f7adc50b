/*
 * Stateless singleton that reports onSessionStateChange(true) to whichever callback it is given.
 */
package com.valrevia.smable3.component

internal object SessionStateTrueCall : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onSessionStateChange(true)
    }
}
