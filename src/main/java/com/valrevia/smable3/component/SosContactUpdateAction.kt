/*
 * Holds a BleSosContact and passes it to onSosContactUpdate when invoked with a callback.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleSosContact

private class SosContactUpdateAction(private val sos: BleSosContact) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onSosContactUpdate(sos)
    }
}
