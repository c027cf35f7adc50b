/*
 * Stateless singleton that calls the callback's onReadWeatherRealTime with true.
 */
package com.valrevia.smable3.component

internal object WeatherRealTimeReadCall : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onReadWeatherRealTime(true)
    }
}
