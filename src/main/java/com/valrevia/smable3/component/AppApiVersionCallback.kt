/*
 * Captures a version string and passes it to onReadAppApiVersion when invoked with a listener.
 */
package com.valrevia.smable3.component

internal class AppApiVersionCallback(private val version: String) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onReadAppApiVersion(version)
    }
}
