/*
 * Single shared instance that reports onIdentityCreate with false and no device info argument.
 */
package com.valrevia.smable3.component

internal object IdentityCreateDefaultCall :
    (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onIdentityCreate(false)
    }
}
