/*
 * Calls BleConnector.login with the cached device id, and throws if BleCache.mDeviceInfo is null.
 */
package com.valrevia.smable3.component

internal object LoginCall : () -> Unit {
    override fun invoke() {
        BleConnector.login(BleCache.mDeviceInfo!!.mId)
    }
}
