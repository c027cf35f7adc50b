/*
 * Carries a BleSGTts value and passes it to onSGTtsUpdate on the invoked callback.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleSGTts

internal class BleConnectorHandleData220Lambda(
    private val tts: BleSGTts
) : (BleHandleCallback) -> kotlin.Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onSGTtsUpdate(tts)
    }
}
