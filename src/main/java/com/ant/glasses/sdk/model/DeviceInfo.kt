/*
 * Holds one device's identity and settings as an immutable value. Its JSON keys are fixed by the
 * Gson SerializedName annotations, so renaming a Kotlin property leaves the serialized form
 * unchanged. Every property has a default, so DeviceInfo() with no arguments is already a complete
 * record. The companion converter turns a BleDeviceInfo into this type.
 */
package com.ant.glasses.sdk.model

import com.google.gson.annotations.SerializedName
import com.valrevia.smable3.entity.BleDeviceInfo

/**
 * 设备信息数据类
 */
data class DeviceInfo(
    @SerializedName("mac_address")
    val macAddress: String = "",
    
    @SerializedName("device_name")
    val deviceName: String = "",
    
    @SerializedName("user_nickname")
    val userNickname: String = "",
    
    @SerializedName("device_type")
    val deviceType: String = "",
    
    @SerializedName("firmware_version")
    val firmwareVersion: String = "",
    
    @SerializedName("last_connected_time")
    val lastConnectedTime: Long = 0L,
    
    @SerializedName("is_bonded")
    val isBonded: Boolean = false,
    
    @SerializedName("language_code")
    val languageCode: Int = 0,
    
    @SerializedName("ongoing_dialogue_enabled")
    val ongoingDialogueEnabled: Boolean = false,
    
    @SerializedName("high_image_mode_enabled")
    val highImageModeEnabled: Boolean = false,
    
    @SerializedName("wake_word_enabled")
    val wakeWordEnabled: Boolean = true,
    
    @SerializedName("key_function_single_click")
    val keyFunctionSingleClick: Int = 1,
    
    @SerializedName("key_function_double_click")
    val keyFunctionDoubleClick: Int = 2
) {
    /**
     * Conversion lives here so callers can build a DeviceInfo without an existing instance.
     */
    companion object {
        /**
         * 从 BleDeviceInfo 转换为 DeviceInfo
         */
        fun fromBleDeviceInfo(bleDeviceInfo: BleDeviceInfo?): DeviceInfo {
            // A null source gives the all-defaults record instead of throwing.
            if (bleDeviceInfo == null) return DeviceInfo()

            // No field of bleDeviceInfo is read here. Each argument equals its constructor
            // default, so any non-null input yields a result equal to DeviceInfo(): for example
            // keyFunctionSingleClick 1, keyFunctionDoubleClick 2 and wakeWordEnabled true.
            return DeviceInfo(
                macAddress = "",
                deviceName = "",
                userNickname = "",
                deviceType = "",
                firmwareVersion = "",
                lastConnectedTime = 0L,
                isBonded = false,
                languageCode = 0,
                ongoingDialogueEnabled = false,
                highImageModeEnabled = false,
                wakeWordEnabled = true,
                keyFunctionSingleClick = 1,
                keyFunctionDoubleClick = 2
            )
        }
    }
}
