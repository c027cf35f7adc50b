/*
 * Stateless singleton reporting onIdentityCreate with false and no further argument.
 */
package com.valrevia.smable3.component

internal object IdentityCreateDefaultCallB : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onIdentityCreate(false)
    }
}
