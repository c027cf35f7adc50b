/*
 * Holds one user info object and passes it to a given callback's onReadCPUserInfo when invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleCPUserInfo

internal class CpUserInfoReadCall(private val userInfo: BleCPUserInfo) : (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onReadCPUserInfo(userInfo)
    }
}
