/*
 * Stores an id and forwards it to onLoveTapUserDelete when invoked.
 */
package com.valrevia.smable3.component

internal class LoveTapUserDelete(private val id: Int) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onLoveTapUserDelete(id)
    }
}
