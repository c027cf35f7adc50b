/*
 * Keeps a BleOptionalMapAuthInfo and, when invoked, passes it to the callback's
 * onReadOptionalMapAuthInfo.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleOptionalMapAuthInfo

internal class BleConnectorHandleData288_1(
    private val keyword: BleOptionalMapAuthInfo
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadOptionalMapAuthInfo(keyword)
    }
}
