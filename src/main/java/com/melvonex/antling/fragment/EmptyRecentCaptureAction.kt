/*
 * Stateless singleton action; invoking it has no effect and returns Unit.
 */
package com.melvonex.antling.fragment

internal object EmptyRecentCaptureAction : () -> Unit {
    override fun invoke() = Unit
}
