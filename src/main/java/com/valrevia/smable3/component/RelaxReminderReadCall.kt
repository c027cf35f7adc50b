/*
 * Holds one relax reminder setting and passes it to the callback's onReadRelaxReminder on each
 * invocation.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleRelaxReminder

internal class RelaxReminderReadCall(private val relaxReminder: BleRelaxReminder) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onReadRelaxReminder(relaxReminder)
    }
}
