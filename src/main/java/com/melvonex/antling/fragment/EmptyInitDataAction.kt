/*
 * Singleton no-argument action that does nothing when invoked and returns Unit.
 */
package com.melvonex.antling.fragment

internal object EmptyInitDataAction : () -> Unit {
    override fun invoke() = Unit
}
