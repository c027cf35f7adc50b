/*
 * Passes BleCache.mAGpsFileUrl, read afresh at each invocation, to onDeviceRequestAGpsFile.
 */
package com.valrevia.smable3.component

internal object BleConnectorHandleData298 : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onDeviceRequestAGpsFile(BleCache.mAGpsFileUrl)
    }
}
