/*
 * Carries a camera state Int and passes it to onCameraStateChange when invoked.
 */
package com.valrevia.smable3.component

internal class BleConnectorHandleData217Lambda(
    private val cameraState: Int
) : (BleHandleCallback) -> kotlin.Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onCameraStateChange(cameraState)
    }
}
