/*
 * Persists the last connected device's name, address, rssi and type as one JSON string in
 * MPKVStorageUtil, using Gson to convert to and from DeviceData. Each method catches exceptions
 * and reports failure as false or null instead of throwing.
 */
package com.ant.glasses.sdk.util

import android.content.Context
import com.ant.glasses.sdk.enums.DeviceType
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * 设备信息存储工具类
 * 用于保存和读取已连接设备的基础信息
 */
class DeviceInfoStorage(private val context: Context) {

    companion object {
        /**
         * There is only one key, so each save overwrites the previously stored device.
         */
        private const val KEY_DEVICE_INFO = "connected_device_info"
    }

    private val gson = Gson()

    /**
     * 保存设备信息
     */
    fun saveDeviceInfo(name: String, address: String, rssi: Int, deviceType: DeviceType): Boolean {
        return try {
            // The enum is stored by its name string, so DeviceData keeps the type as a String.
            val deviceData = DeviceData(name, address, rssi, deviceType.name)
            val json = gson.toJson(deviceData)
            MPKVStorageUtil.putString(context, KEY_DEVICE_INFO, json)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 读取设备信息
     */
    fun getDeviceInfo(): DeviceData? {
        return try {
            val json = MPKVStorageUtil.getString(context, KEY_DEVICE_INFO)
            // A missing or empty value means nothing was saved, so null is returned without
            // parsing.
            if (json.isNullOrEmpty()) {
                null
            } else {
                // Malformed JSON throws here and is caught below, so the call returns null.
                gson.fromJson(json, DeviceData::class.java)
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 清除设备信息
     */
    fun clearDeviceInfo(): Boolean {
        return try {
            // Returns true once the delete call completes without throwing.
            MPKVStorageUtil.deleteKeyValue(context, KEY_DEVICE_INFO)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 设备数据类
     */
    data class DeviceData(
        @SerializedName("name")
        val name: String,
        @SerializedName("address")
        val address: String,
        @SerializedName("rssi")
        val rssi: Int,
        @SerializedName("deviceType")
        val deviceType: String
    )
}
