/*
 * Holds a list of BleAlipayBindInfo entries and, when invoked with a BleHandleCallback, hands that
 * list to onReadAlipayBindInfo.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleAlipayBindInfo

internal class BleConnectorHandleData202Lambda(
    private val alipayBindInfos: List<BleAlipayBindInfo>
) : (BleHandleCallback) -> kotlin.Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadAlipayBindInfo(alipayBindInfos)
    }
}
