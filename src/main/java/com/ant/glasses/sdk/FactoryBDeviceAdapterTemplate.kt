/*
 * Implements IDeviceSDK as an adapter that reports DeviceType.SUN_BRAND, holding a Context and a
 * callback function that receives a CallbackType tag with an untyped payload. Registering an
 * instance through DeviceSDKManager.registerSDK(sdk) stores it under SUN_BRAND, so
 * loadSDKByType(SUN_BRAND) returns it. isFeatureSupported and sendPrivateData are not overridden,
 * so they keep the interface defaults and return false.
 */
package com.ant.glasses.sdk

import android.content.Context

import com.ant.glasses.sdk.enums.DeviceType
import com.ant.glasses.sdk.model.ScanDevice
import com.ant.glasses.sdk.model.SyncLocationInfo

import kotlin.NotImplementedError

/**
 * 厂商 B 适配器实现模板
 *
 * 使用说明：
 * 1. 重命名类：FactoryB 或实际厂商名称
 * 2. 替换所有未实现的方法为实际实现
 * 3. 将新适配器注册到 DeviceSDKManager
 */
class FactoryBDeviceAdapterTemplate(
    private val context: Context,
    private val callbackHandler: (CallbackType, Any?) -> Unit
) : IDeviceSDK {

    // ==================== 设备连接管理接口 ====================

    override fun initSDK(context: Context) {
    }

    /**
     * This returns this same adapter, so callers that chain on the result keep this instance; no
     * connection state is recorded.
     */
    override fun connectToDevice(device: ScanDevice): IDeviceSDK {
        return this
    }

    override fun disconnect() {
    }

    /**
     * This is always false, so callers that check availability before use treat this adapter as
     * not ready.
     */
    override fun isAvailable(): Boolean {
        return false
    }

    override fun isDeviceConnecting(): Boolean {
        TODO("Not yet implemented")
    }

    /**
     * This is always false, so no device is ever reported as bound.
     */
    override fun isBound(): Boolean {
        return false
    }

    override fun unBind() {
        TODO("Not yet implemented")
    }

    // ==================== 核心交互接口 ====================

    override fun setAudioDuration(mDuration: Int) {
        TODO("Not yet implemented")
    }

    override fun restoreFactory(isAll: Boolean) {
        TODO("Not yet implemented")
    }

    override fun syncLocationToDevice(locationInfo: SyncLocationInfo) {
        TODO("Not yet implemented")
    }

    override fun getDevicePower() {
        TODO("Not yet implemented")
    }

    override fun startRecording() {
        throw NotImplementedError("请根据厂商 B 的实际接口实现此方法")
    }

    override fun stopRecording() {
        throw NotImplementedError("请根据厂商 B 的实际接口实现此方法")
    }

    override fun takePhoto() {
        throw NotImplementedError("请根据厂商 B 的实际接口实现此方法")
    }

    override fun getStorageInfo() {
        TODO("Not yet implemented")
    }

    override fun sendAICommand(command: Int) {
    }

    override fun openIPC(mode: Int, purpose: Int) {
        throw NotImplementedError("请根据厂商 B 的实际接口实现此方法")
    }

    override fun closeIPC() {
        TODO("Not yet implemented")
    }

    override fun readIPCVersion() {
    }

    // ==================== 设备身份信息获取接口 ====================

    override fun getFirmwareVersion() {
    }

    /**
     * DeviceSDKManager.registerSDK(sdk) reads this value as the registry key for this instance.
     */
    override fun getSupportedDeviceType(): DeviceType {
        return DeviceType.SUN_BRAND
    }

    // ==================== 设备功能配置接口 ====================

    override fun upgradeFirmware(filePath: String) {
        throw NotImplementedError("请根据厂商 B 的实际接口实现此方法")
    }

    override fun setDeviceTime() {
    }

    override fun setDeviceTimeZone() {
    }

    /**
     * The parameter names differ from the interface's (click, doubleClick, mClickTriple). Kotlin
     * matches overrides by position, so named-argument calls through an IDeviceSDK reference use
     * the interface names.
     */
    override fun setKeyFunction(type: Int, singleClick: Int, doubleClick: Int) {
    }

    override fun setOngoingDialogue(enable: Boolean) {
    }

    override fun setLanguage(languageCode: Int) {
    }

    override fun sendWearDetectionConfig(isCheck: Boolean) {
        TODO("Not yet implemented")
    }

    override fun readSGSet() {
        TODO("Not yet implemented")
    }

    /**
     * 回调类型枚举
     */
    enum class CallbackType {
        /**
         * Each tag goes as the first argument to callbackHandler, so one function can tell which
         * event its Any? payload belongs to.
         */
        POWER,          // 电量回调
        FIRMWARE_VERSION, // 固件版本回调
        DEVICE_CONNECTED, // 设备连接成功回调
        DEVICE_CONNECTING, // 设备连接中回调
        SESSION_STATE,   // 会话状态回调
        IDENTITY_CREATE  // 身份创建回调
    }
}
