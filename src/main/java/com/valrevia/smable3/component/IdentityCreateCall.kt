/*
 * Reports success to onIdentityCreate with BleCache.mDeviceInfo as it stands at invocation time.
 */
package com.valrevia.smable3.component

internal object IdentityCreateCall : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onIdentityCreate(true, BleCache.mDeviceInfo)
    }
}
