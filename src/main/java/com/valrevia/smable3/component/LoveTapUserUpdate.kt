/*
 * Wraps one BleLoveTapUser and, when invoked with a callback, hands it as is to
 * onLoveTapUserUpdate.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleLoveTapUser

internal class LoveTapUserUpdate(private val loveTapUser: BleLoveTapUser) : (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onLoveTapUserUpdate(loveTapUser)
    }
}
