/*
 * Delivers a stored BleSMSQuickReply to onDeviceSMSQuickReply when invoked with a listener.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleSMSQuickReply

internal class SMSQuickReplyCallback(private val bleSMSQuickReply: BleSMSQuickReply) :
    (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onDeviceSMSQuickReply(bleSMSQuickReply)
    }
}
