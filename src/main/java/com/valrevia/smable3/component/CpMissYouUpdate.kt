/*
 * Holds a BleCPMissYou value and hands it to a callback's onCPMissYouUpdate when invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleCPMissYou

internal class CpMissYouUpdate(private val data: BleCPMissYou) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onCPMissYouUpdate(data)
    }
}
