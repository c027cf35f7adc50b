/*
 * Carries a Boolean status and an Int cameraState and passes both, in that order, to
 * onCameraResponse.
 */
package com.valrevia.smable3.component

internal class BleConnectorHandleData216Lambda(
    private val status: Boolean,
    private val cameraState: Int
) : (BleHandleCallback) -> kotlin.Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onCameraResponse(status, cameraState)
    }
}
