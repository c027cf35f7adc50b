/*
 * Unpacks a stored BleStreamProgress into onStreamProgress arguments, passing the BleKey
 * alongside.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.BleKey
import com.valrevia.smable3.entity.BleStreamProgress

internal class BleConnectorHandleData296_2(
    private val streamProgress: BleStreamProgress,
    private val bleKey: BleKey
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        // The first argument is true only when mStatus is 0; any other value, such as 1, gives
        // false.
        it.onStreamProgress(
            streamProgress.mStatus == 0,
            streamProgress.mErrorCode,
            streamProgress.mTotal,
            streamProgress.mCompleted,
            bleKey
        )
    }
}
