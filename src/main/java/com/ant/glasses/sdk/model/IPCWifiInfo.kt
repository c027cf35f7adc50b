/*
 * Wraps the BLE library's Wi-Fi record in the SDK model. The raw integer state is mapped through
 * IPCWifiState.fromValue, and the name and password are carried over unchanged.
 */
package com.ant.glasses.sdk.model

import com.ant.glasses.sdk.enums.IPCWifiState
import com.valrevia.smable3.entity.BleIPCWifiInfo

/**
 * IPC WiFi信息
 * @param state WiFi状态
 * @param wifiName WiFi名称
 * @param wifiPassword WiFi密码
 */
data class IPCWifiInfo(
    val state: IPCWifiState,
    val wifiName: String,
    val wifiPassword: String? = null
) {
    companion object {
        /**
         * 从原始WiFi信息构建
         */
        fun fromRawInfo(rawInfo: BleIPCWifiInfo): IPCWifiInfo {
            return IPCWifiInfo(
                state = IPCWifiState.fromValue(rawInfo.mState),
                wifiName = rawInfo.mWifiName,
                wifiPassword = rawInfo.mWifiPassword
            )
        }
    }
}
