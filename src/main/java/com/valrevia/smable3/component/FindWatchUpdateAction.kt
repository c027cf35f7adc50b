/*
 * Holds one Int and passes it to onFindWatchUpdate on each invocation.
 */
package com.valrevia.smable3.component

private class FindWatchUpdateAction(private val value: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onFindWatchUpdate(value)
    }
}
