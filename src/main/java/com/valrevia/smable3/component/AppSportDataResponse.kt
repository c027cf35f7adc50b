/*
 * Stores a status flag and passes it to onAppSportDataResponse each time it is invoked.
 */
package com.valrevia.smable3.component

internal class AppSportDataResponse(private val status: Boolean) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onAppSportDataResponse(status)
    }
}
