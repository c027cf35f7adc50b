/*
 * Keeps a list of BleSosCallLog entries and passes it to onReadSosCallLog each time it is invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleSosCallLog

internal class BleConnectorHandleData206Lambda(
    private val callLogs: List<BleSosCallLog>
) : (BleHandleCallback) -> kotlin.Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadSosCallLog(callLogs)
    }
}
