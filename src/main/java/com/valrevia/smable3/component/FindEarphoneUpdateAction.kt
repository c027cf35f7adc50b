/*
 * Holds a BleFindEarphone and, when invoked with a callback, passes it to onFindEarphoneUpdate.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleFindEarphone

private class FindEarphoneUpdateAction(private val findEarphone: BleFindEarphone) :
    (BleHandleCallback) -> Unit {

    override fun invoke(it: BleHandleCallback) {
        it.onFindEarphoneUpdate(findEarphone)
    }
}
