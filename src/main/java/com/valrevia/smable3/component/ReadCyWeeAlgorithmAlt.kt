/*
 * Wraps a BleCyWeeAlgorithm and forwards it to onReadCyWeeAlgorithm, the same callback method
 * ReadCyWeeAlgorithm calls.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleCyWeeAlgorithm

internal class ReadCyWeeAlgorithmAlt(private val mBleCyWeeAlgorithm: BleCyWeeAlgorithm) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadCyWeeAlgorithm(mBleCyWeeAlgorithm)
    }
}
