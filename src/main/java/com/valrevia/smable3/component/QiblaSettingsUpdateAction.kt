/*
 * A single stateless object that only calls onQiblaSettingsUpdate and passes it no data.
 */
package com.valrevia.smable3.component

private object QiblaSettingsUpdateAction : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onQiblaSettingsUpdate()
    }
}
