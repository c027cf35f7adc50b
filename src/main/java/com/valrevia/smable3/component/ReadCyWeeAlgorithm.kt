/*
 * Wraps a BleCyWeeAlgorithm; invoking the wrapper with a callback forwards it, unchanged, to
 * onReadCyWeeAlgorithm.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleCyWeeAlgorithm

internal class ReadCyWeeAlgorithm(private val mBleCyWeeAlgorithm: BleCyWeeAlgorithm) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadCyWeeAlgorithm(mBleCyWeeAlgorithm)
    }
}
