/*
 * Captures an app info list, possibly null, and forwards it as is to onReadAppInfoList when
 * invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleAppInfoList

internal class AppInfoListCallback(private val appInfoList: BleAppInfoList?) :
    (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onReadAppInfoList(appInfoList)
    }
}
