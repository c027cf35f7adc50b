/*
 * Holds a BleCPTodo value and hands it to a callback's onCPTodoUpdate when invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleCPTodo

internal class CpTodoUpdate(private val data: BleCPTodo) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onCPTodoUpdate(data)
    }
}
