/*
 * Wraps the fragment's getDeviceStorageInfo call as a no-argument function to be invoked later.
 */
package com.melvonex.antling.fragment

/**
 * 获取设备存储空间信息
 */
internal class DeviceStorageInfoAction(private val fragment: HomeConnectedFragment) : () -> Unit {
    override fun invoke() {
        fragment.getDeviceStorageInfo()
    }
}
