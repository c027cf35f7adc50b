/*
 * Carries a contact-us state Int and passes it to onContactUsStateChange when invoked.
 */
package com.valrevia.smable3.component

internal class BleConnectorHandleData218Lambda(
    private val contactUsState: Int
) : (BleHandleCallback) -> kotlin.Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onContactUsStateChange(contactUsState)
    }
}
