/*
 * Keeps a registry that maps each DeviceType to a factory building an IDeviceSDK from a Context
 * and an optional handler, plus one active SDK with its type. Callers register factories or ready
 * instances first. loadSDKByType then returns the active SDK when the type matches, or builds one
 * from the registry and makes it active. getSDKByType only reads the active SDK and never creates
 * one. UNKNOWN is never registered and makes both lookups return null.
 */
package com.ant.glasses.sdk

import android.content.Context

import com.ant.glasses.sdk.enums.DeviceType

/**
 * 设备SDK管理器
 * 负责注册、创建和切换不同厂商的设备适配器
 */
class DeviceSDKManager {

    // SDK注册表：存储每个设备类型的创建函数
    private val sdkRegistry = mutableMapOf<DeviceType, (Context, Any?) -> IDeviceSDK>()

    // 当前激活的SDK
    @Volatile
    private var currentSDK: IDeviceSDK? = null

    /**
     * Returns the active SDK of any type without locking, or null before the first load and after
     * clearCurrentSDK.
     */
    fun getCurrentSDK(): IDeviceSDK? = currentSDK

    /**
     * This is UNKNOWN whenever currentSDK is null, because setCurrentSDK and clearCurrentSDK
     * always write both fields together.
     */
    @Volatile
    private var currentDeviceType: DeviceType = DeviceType.UNKNOWN

    // region 注册接口

    /**
     * 注册指定设备类型的SDK创建函数。
     *
     * @param deviceType 设备类型
     * @param sdkFactory SDK创建函数（上下文、回调处理器）
     */
    @Synchronized
    fun registerSDK(deviceType: DeviceType, sdkFactory: (Context, Any?) -> IDeviceSDK) {
        // UNKNOWN is ignored without error, and registering a type twice replaces its earlier
        // factory.
        if (deviceType != DeviceType.UNKNOWN) {
            sdkRegistry[deviceType] = sdkFactory
        }
    }

    /**
     * 注册SDK实例。
     * 加载时直接返回该实例。
     *
     * @param sdk SDK实例
     */
    @Synchronized
    fun registerSDK(sdk: IDeviceSDK) {
        // The key is the type the instance reports, so an SDK reporting SUN_BRAND replaces any
        // SUN_BRAND factory.
        val deviceType = sdk.getSupportedDeviceType()
        if (deviceType != DeviceType.UNKNOWN) {
            // This factory ignores its arguments, so every load of this type returns the same
            // object.
            sdkRegistry[deviceType] = { _, _ -> sdk }
        }
    }

    // endregion

    // region 加载接口

    /**
     * 根据设备类型加载对应的SDK。
     * 若已加载相同类型的SDK则返回已有实例。
     * 注意：这会覆盖当前SDK，请确保在正确的时机调用。
     *
     * @param deviceType 设备类型
     * @param context 应用上下文
     * @param callbackHandler 回调处理器
     * @return SDK实例，若不支持则返回null
     */
    @Synchronized
    fun loadSDKByType(
        deviceType: DeviceType,
        context: Context,
        callbackHandler: Any? = null
    ): IDeviceSDK? {
        if (deviceType == DeviceType.UNKNOWN) {
            return null
        }

        // 若已加载相同类型的SDK则直接返回
        if (currentSDK != null && currentDeviceType == deviceType) {
            return currentSDK
        }

        // 查找并创建新的SDK实例
        val sdkFactory = sdkRegistry[deviceType]
        // A different registered type runs its factory, and the result replaces the active SDK;
        // the previous one is not disconnected here.
        return if (sdkFactory != null) {
            val newSDK = sdkFactory(context, callbackHandler)
            setCurrentSDK(newSDK, deviceType)
            newSDK
        } else {
            // For an unregistered type, the active SDK stays unchanged.
            null
        }
    }

    /**
     * 在不覆盖当前SDK的情况下返回SDK实例。
     * 若请求的类型不是当前类型，则返回null。
     *
     * @param deviceType 设备类型
     * @return 对应的SDK实例，若不匹配则返回null
     */
    @Synchronized
    fun getSDKByType(deviceType: DeviceType): IDeviceSDK? {
        if (deviceType == DeviceType.UNKNOWN) {
            return null
        }

        // 仅当类型匹配时才返回当前SDK
        return if (currentSDK != null && currentDeviceType == deviceType) {
            currentSDK
        } else {
            null
        }
    }

    /**
     * 设置当前激活的SDK。
     */
    @Synchronized
    fun setCurrentSDK(sdk: IDeviceSDK, deviceType: DeviceType) {
        // This does not consult the registry, so any instance and type pair can become active.
        currentSDK = sdk
        currentDeviceType = deviceType
    }

    /**
     * 清除当前激活的SDK。
     */
    @Synchronized
    fun clearCurrentSDK() {
        currentSDK = null
        currentDeviceType = DeviceType.UNKNOWN
    }

    /**
     * 获取所有已注册的设备类型。
     */
    @Synchronized
    fun getRegisteredDeviceTypes(): List<DeviceType> {
        // The keys are copied under the lock, so later registrations do not change the returned
        // list.
        return sdkRegistry.keys.toList()
    }

    /**
     * 判断指定类型是否已注册。
     */
    fun isDeviceTypeSupported(deviceType: DeviceType): Boolean {
        // Without synchronization, this reads the registry directly and returns false for UNKNOWN.
        return sdkRegistry.containsKey(deviceType)
    }

    // endregion

}
