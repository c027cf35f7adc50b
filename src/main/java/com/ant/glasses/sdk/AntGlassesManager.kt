/*
 * Keeps one process-wide manager that puts a single vendor device SDK in front of smart glasses.
 * The first connect creates that SDK from the device type, and later control, query, IPC and
 * firmware calls go to that current SDK, most of them only while it reports itself available.
 * Vendor events pass through a DeviceCallbackHandler along with the shared listener list, the
 * main-thread handler and this manager. Scanning wraps a factory-built BLE scanner that turns each
 * BleDevice into a ScanDevice tagged CODING_BRAND. The media download, IPC OTA, Bluetooth OTA and
 * battery-sync helpers are nullable fields that stay inert until their init or setter call runs.
 */
package com.ant.glasses.sdk

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.ant.glasses.sdk.enums.DeviceType
import com.ant.glasses.sdk.enums.ImportMode
import com.ant.glasses.sdk.listener.DeviceListener
import com.ant.glasses.sdk.model.ScanDevice
import com.ant.glasses.sdk.model.SyncLocationInfo
import com.ant.glasses.sdk.util.AntBluetoothUtil
import com.ant.glasses.sdk.util.BluetoothOtaUtil
import com.ant.glasses.sdk.util.DeviceInfoStorage
import com.ant.glasses.sdk.util.IPCDownLoadUtil
import com.ant.glasses.sdk.util.IPCDownloadCallback
import com.ant.glasses.sdk.util.IPCOtaCallback
import com.ant.glasses.sdk.util.IPCOtaUtil
import com.brinomex.baseble.scanner.AbsBleScanner
import com.brinomex.baseble.scanner.BleDevice
import com.brinomex.baseble.scanner.BleScanCallback
import com.brinomex.baseble.scanner.BleScanFilter
import com.brinomex.baseble.scanner.ScannerFactory
import com.mpaas.mas.adapter.api.MPLogger
import com.valrevia.smable3.entity.BleIPCOTAState
import com.valrevia.smable3.ota.OTACallback
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 智能眼镜配套应用统一的 SDK 管理器（简化版）
 * 单厂商模式：只加载一家厂商的 SDK，连接任何品牌的设备都使用同一家厂商的 SDK
 *
 * 使用方式:
 * ```kotlin
 * // 1. 初始化 SDK（通常在 Application 或 Activity 中）
 * AntGlassesManager.getInstance().initialize(context)
 *
 * // 2. 扫描设备
 * val filterFunc: (ScanDevice) -> Boolean = { device ->
 *     // 添加自定义过滤规则，根据设备名称或其他条件筛选
 *     // 例如：只接受名称包含 "Glass" 的设备
 *     device.name.contains("Glass") || device.name.contains("爨")
 *
 *     // 或者：只接受 Coding Brand 厂商的设备
 *     // device.deviceType == DeviceType.CODING_BRAND
 *
 *     // 或者：综合判断 - 名称和厂商都符合
 *     // (device.name.contains("Glass")) && (device.deviceType == DeviceType.CODING_BRAND)
 * }
 *
 * val onDeviceFoundCallback: (ScanDevice) -> Unit = { device ->
 *     // 处理扫描到的设备
 *     AntGlassesManager.getInstance().stopScan()
 *     AntGlassesManager.getInstance().connectToDevice(device)
 * }
 *
 * AntGlassesManager.getInstance().startScan(filter = filterFunc, onDeviceFound = onDeviceFoundCallback)
 *
 * // 3. 连接设备（任何品牌的设备都使用同一家厂商的 SDK）
 * AntGlassesManager.getInstance().connectToDevice(device)
 *
 * // 4. 添加监听器（使用匿名内部类）
 * AntGlassesManager.getInstance().addListener(object : DeviceListener() {
 *     override fun onDeviceConnected(deviceName: String, macAddress: String) {
 *         // 设备已连接
 *     }
 *
 *     override fun onDeviceDisconnected(reason: DeviceDisconnectReason) {
 *         // 设备已断开
 *     }
 *
 *     override fun onKeyPress(keyCode: KeyCode) {
 *         // 按键事件
 *     }
 * })
 *
 * // 5. 使用统一接口操作设备
 * AntGlassesManager.getInstance().takePhoto()
 * AntGlassesManager.getInstance().startRecording()
 * AntGlassesManager.getInstance().getStorageInfo()
 * ```
 */
class AntGlassesManager private constructor() {
    /**
     * Log tag passed to the logger by the OTA and IPC methods.
     */
    private val TAG = "AntGlassesManager"

    /**
     * Set only by initialize; connectToDevice returns without loading any SDK while this is still
     * null, so initialize must run before any connect.
     */
    private var appContext: Context? = null
    // 设备信息存储
    private var deviceInfoStorage: DeviceInfoStorage? = null

    // 经典蓝牙设备信息（用于同步电量）
    private var classicBluetoothUtil: AntBluetoothUtil? = null
    /**
     * Set by setConnectedDevice; battery sync reaches the classic device only when both this and
     * classicBluetoothUtil are non-null.
     */
    private var connectedBluetoothDevice: BluetoothDevice? = null

    // 核心组件引用（单例）
    internal val sdkManager = DeviceSDKManager()
    /**
     * Handed by reference to the callback handler on every vendor event, so listeners added after
     * the SDK is loaded still get events; copy-on-write lets that iteration run while listeners
     * are added or removed.
     */
    internal val listeners = CopyOnWriteArrayList<DeviceListener>()
    /**
     * Bound to the main looper and passed to the callback handler together with each vendor event.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())

    // 回调（简化为单回调）
    private var deviceFoundCallback: ((ScanDevice) -> Unit)? = null
    /**
     * Stored as a field, not captured by the scanner callbacks, so stopScan can null it and
     * silence late scan-state events.
     */
    private var scanStateCallback: ((Boolean) -> Unit)? = null
    /**
     * Same pattern as scanStateCallback; cleared by stopScan.
     */
    private var bluetoothDisabledCallback: (() -> Unit)? = null

    /**
     * Guards startScan and stopScan; set true when a scan is requested, and updated by the
     * scanner's onScan and onBluetoothDisabled events.
     */
    @Volatile
    private var isScanning: AtomicBoolean = AtomicBoolean(false)

    /**
     * Replaced on each startScan that gets past the isScanning guard; exited and set to null by
     * stopScan.
     */
    private var scanner: AbsBleScanner? = null

    // 下载工具（单例，负责 IPC 媒体下载）
    private var downloadUtil: IPCDownLoadUtil? = null



    /**
     * Calling this again replaces the context and storage, but it does not reload the SDK, because
     * connectToDevice creates one only when none is current.
     */
    fun initialize(context: Context) {
        this.appContext = context
        // 初始化设备存储
        this.deviceInfoStorage = DeviceInfoStorage(context)
        // 检查是否有保存的设备，如果有则尝试重连
        val savedDevice = getSavedDeviceInfo()
        // A saved record is not enough on its own: the conversion below can still return null, for
        // example for a malformed address or an unknown type name, and then no reconnect is
        // attempted.
        if (savedDevice != null) {
            val scanDevice = getSavedDeviceAsScanDevice()
            if (scanDevice != null) {
                connectToDevice(scanDevice)
            }
        }
    }

    // ========== 设备连接管理（单厂商模式） ==========

    /**
     * 连接指定设备
     * 简化版：只加载一家厂商的 SDK，无论连接何品牌设备
     */
    fun connectToDevice(scanDevice: ScanDevice) {
        // The type only matters on the first connect; after that, every device goes through the
        // SDK that was already loaded.
        val deviceType = scanDevice.deviceType

        // 获取应用上下文
        val context = appContext ?: return

        // 只加载一次 SDK（单例模式）
        if (sdkManager.getCurrentSDK() == null) {
            // Example: if the first device is SUN_BRAND, the FactoryB adapter is loaded, and a
            // later CODING_BRAND device is also sent to that adapter.
            loadSingleVendorSDK(deviceType, context)
        }

        // 设置当前 SDK 并连接设备
        val sdk = sdkManager.getCurrentSDK()
        // Covers the case where the SDK manager still reports no current SDK after loading; the
        // connect is then skipped without an error.
        if (sdk != null) {
            sdk.connectToDevice(scanDevice)
        }
    }

    /**
     * 加载单家厂商的 SDK
     * 根据第一个连接的设备类型决定使用哪家厂商的 SDK
     */
    private fun loadSingleVendorSDK(deviceType: DeviceType = DeviceType.CODING_BRAND, context: Context) {
        // 回调处理器
        val callbackHandler = DeviceCallbackHandler()

        // Maps the device type to an SDK. Each branch passes a lambda that forwards eventType and
        // data, together with listeners, mainHandler and this manager, to the one handler created
        // above. Types other than the two named ones fall back to the Coding SDK.
        val sdk = when (deviceType) {
            // Coding events go through handleCodingCallback.
            DeviceType.CODING_BRAND -> CodingSDKImpl(context) { eventType, data ->
                callbackHandler.handleCodingCallback(
                    eventType,
                    data,
                    listeners,
                    mainHandler,
                    this
                )
            }

            // SUN_BRAND events go through handleFactoryBCallback instead.
            DeviceType.SUN_BRAND -> FactoryBDeviceAdapterTemplate(context) { eventType, data ->
                callbackHandler.handleFactoryBCallback(
                    eventType,
                    data,
                    listeners,
                    mainHandler,
                    this
                )
            }

            else -> {
                // 默认使用 Coding SDK
                CodingSDKImpl(context) { eventType, data ->
                    callbackHandler.handleCodingCallback(
                        eventType,
                        data,
                        listeners,
                        mainHandler,
                        this
                    )
                }
            }
        }

        // 设置为当前活动的 SDK
        sdkManager.setCurrentSDK(sdk, deviceType)
    }


    // ========== 查询接口 ==========

    fun isDeviceConnected(): Boolean = sdkManager.getCurrentSDK()?.isAvailable() ?: false

    /**
     * Returns false while no SDK is loaded, as do the other queries here.
     */
    fun isDeviceConnecting(): Boolean = sdkManager.getCurrentSDK()?.isDeviceConnecting() ?: false
    /**
     * Reports the loaded SDK's bound state, or false when no SDK exists.
     */
    fun isDeviceBound(): Boolean = sdkManager.getCurrentSDK()?.isBound() ?: false

    /**
     * Forwarded without a connection check, unlike most control calls.
     */
    fun unBind() {
        sdkManager.getCurrentSDK()?.unBind()
    }
    // ========== 音频文件管理 ==========

    /**
     * 设置音频录制时长
     * @param mDuration 时长（秒）
     */
    fun setAudioDuration(mDuration: Int) {
        // Duration is in seconds; forwarded without a connection check.
        sdkManager.getCurrentSDK()?.setAudioDuration(mDuration)
    }

    // ========== 设备状态查询 ==========

    fun getDevicePower() {
        // Returns Unit, so no power value comes back to the caller from this method; the call is
        // dropped silently when the device is not available.
        if (!isDeviceConnected()) return
        sdkManager.getCurrentSDK()?.getDevicePower()
    }

    // ========== IPC 控制 ==========

    /**
     * 打开IPC用于传输
     */
    fun openIPC(mode: Int, purpose: Int) {
        // The connection state is logged before the check, so an openIPC call that gets dropped
        // still leaves a trace.
        MPLogger.info(TAG, "openIPC isDeviceConnected = ${isDeviceConnected()}")
        if (!isDeviceConnected()) return
        sdkManager.getCurrentSDK()?.openIPC(mode, purpose)
    }

    /**
     * 关闭IPC
     */
    fun closeIPC() {
        // Dropped silently when the device is not available.
        if (!isDeviceConnected()) return
        sdkManager.getCurrentSDK()?.closeIPC()
    }

    /**
     * 恢复出厂设置
     */
    fun restoreFactory(isAll: Boolean) {
        // isAll is passed through to the SDK unchanged; nothing is sent while the device is
        // disconnected.
        if (!isDeviceConnected()) return
        sdkManager.getCurrentSDK()?.restoreFactory(isAll)
    }

    // ========== 固件管理 ==========

    /**
     * 获取固件版本
     */
    fun getFirmwareVersion() {
        // Like getDevicePower, returns nothing to the caller.
        if (!isDeviceConnected()) return
        sdkManager.getCurrentSDK()?.getFirmwareVersion()
    }

    // ========== IPC 媒体下载管理 ==========

    /**
     * 启动 IPC 媒体下载服务
     *
     * @param activity 调用方 Activity
     * @param userId 用户ID，默认为空
     * @param importMode 文件导入模式（默认 ALL）
     */
    fun startDownload(
        activity: Activity,
        userId: String = "",
        importMode: ImportMode = ImportMode.ALL
    ) {
        // 1. 清理旧的工具类
        destroyDownload()

        // 2. 创建新工具类
        downloadUtil = IPCDownLoadUtil()

        // 3. 设置用户ID
        downloadUtil?.userId = userId

        // 4. 设置文件导入模式
        downloadUtil?.importMode = importMode

        // 5. 启动网络服务
        downloadUtil?.initNetwork(activity)
    }

    /**
     * 设置下载回调
     */
    fun setDownloadCallback(callback: IPCDownloadCallback) {
        // Does nothing unless startDownload has run. startDownload builds a fresh util, so any
        // callback set before it is lost; call this afterwards.
        downloadUtil?.setDownloadCallback(callback)
    }

    /**
     * 释放下载工具类资源
     * 在 Activity onDestroy 时调用
     */
    fun destroyDownload() {
        // Does nothing when no download util exists; startDownload calls it first, so at most one
        // util is live.
        downloadUtil?.onDestroy()
        downloadUtil = null
    }

    /**
     * 同步位置信息到设备
     *
     * @param locationInfo 位置信息对象（SyncLocationInfo）
     */
    fun syncLocationToDevice(locationInfo: SyncLocationInfo) {
        // Forwarded without a connection check.
        sdkManager.getCurrentSDK()?.syncLocationToDevice(locationInfo)
    }

    /**
     * 向眼镜发送私有数据（如定位 JSON）
     * @param callback 发出后回调是否成功，可为 null
     */
    fun sendPrivateData(callback: ((Boolean) -> Unit)?, data: String) {
        // sent is false when no SDK is loaded; the callback runs synchronously on the caller's
        // thread with that result.
        val sent = sdkManager.getCurrentSDK()?.sendPrivateData(data) ?: false
        callback?.invoke(sent)
    }

    // ========== 设备扫描（简化版） ==========

    /**
     * 开始扫描设备（扫描所有品牌，扫描到的设备均标记为 CODING_BRAND）
     * @param filter 自定义过滤函数，返回 true 表示接受该设备，返回 false 过滤掉
     * @param onDeviceFound 发现设备时的回调，每次扫描到新设备都会调用
     * @param onScanStateChange 扫描状态变化回调（可选），在扫描开始和结束时调用
     * @param onBluetoothDisabled 蓝牙未开启时的回调（可选）
     */
    fun startScan(
        filter: ((ScanDevice) -> Boolean)? = null,
        onDeviceFound: (ScanDevice) -> Unit,
        onScanStateChange: ((Boolean) -> Unit)? = null,
        onBluetoothDisabled: (() -> Unit)? = null
    ) {
        // A second call during a scan returns here without replacing the stored callbacks.
        if (isScanning.get()) return

        // The callbacks are kept in fields so that stopScan can clear them before the scanner
        // exits.
        deviceFoundCallback = onDeviceFound
        scanStateCallback = onScanStateChange
        bluetoothDisabledCallback = onBluetoothDisabled

        // Builds a new scanner with a scan duration of 10 and wires the filter and the event
        // callbacks below.
        scanner = ScannerFactory.newInstance()
            .setScanDuration(10)
            .setScanFilter(object : BleScanFilter {
                // Every candidate becomes a ScanDevice tagged CODING_BRAND, whatever its brand;
                // the address is empty when the BleDevice carries no BluetoothDevice.
                override fun match(device: BleDevice): Boolean {
                    val scanDevice = ScanDevice(
                        device.mName,
                        device.mBluetoothDevice?.address ?: "",
                        device.mRssi,
                        DeviceType.CODING_BRAND,
                        device
                    )
                    // 未设置过滤函数时接受所有设备
                    return filter?.invoke(scanDevice) ?: true
                }
            })
            .setBleScanCallback(object : BleScanCallback {
                // Clears the flag so a later startScan is not blocked, then notifies the caller if
                // a handler was given.
                override fun onBluetoothDisabled() {
                    this@AntGlassesManager.isScanning.set(false)
                    bluetoothDisabledCallback?.invoke()
                }

                // Mirrors the scanner state into the flag; a false value at the end of the scan
                // clears the flag, which lets a new startScan proceed.
                override fun onScan(scan: Boolean) {
                    this@AntGlassesManager.isScanning.set(scan)
                    scanStateCallback?.invoke(scan)
                }

                // Builds its own ScanDevice, separate from the one built in the filter, with the
                // same fields.
                override fun onDeviceFound(device: BleDevice) {
                    val scanDevice = ScanDevice(
                        device.mName,
                        device.mBluetoothDevice?.address ?: "",
                        device.mRssi,
                        DeviceType.CODING_BRAND,
                        device
                    )
                    // Reads the field at event time, so events that arrive after stopScan go
                    // nowhere.
                    deviceFoundCallback?.invoke(scanDevice)
                }
            })
        // The flag is set after the scan is requested; it then stays true until onScan(false),
        // onBluetoothDisabled or stopScan changes it.
        scanner?.scan(true)
        isScanning.set(true)
    }

    /**
     * 停止扫描设备
     * 清理所有扫描相关的回调
     */
    fun stopScan() {
        // Returns early when the flag is already false, for example after the scanner reported
        // onScan(false); the old scanner field then stays in place until the next startScan
        // replaces it.
        if (!isScanning.get()) return

        // The callbacks are cleared before the scanner exits, so events raised during shutdown are
        // not delivered.
        deviceFoundCallback = null
        scanStateCallback = null
        bluetoothDisabledCallback = null
        isScanning.set(false)
        scanner?.exit()
        scanner = null
    }

    // ========== 监听器管理 ==========

    @Synchronized
    fun addListener(listener: DeviceListener) {
        // The check-then-add runs under the monitor, so two concurrent adds of the same listener
        // cannot both get through; a copy-on-write list alone would not prevent that.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Removing a listener that is not registered leaves the list unchanged.
     */
    @Synchronized
    fun removeListener(listener: DeviceListener) {
        listeners.remove(listener)
    }

    /**
     * Removes every listener, including any that other callers added.
     */
    @Synchronized
    fun clearListeners() {
        listeners.clear()
    }

    // ========== 统一设备控制接口 ==========

    /**
     * 拍照
     */
    fun takePhoto() {
        // checkDeviceConnected gives the same result as isDeviceConnected, so this call is dropped
        // silently while the device is unavailable.
        if (!checkDeviceConnected("takePhoto")) return
        sdkManager.getCurrentSDK()?.takePhoto()
    }

    /**
     * 获取存储空间信息
     */
    fun getStorageInfo() {
        if (!isDeviceConnected()) return
        sdkManager.getCurrentSDK()?.getStorageInfo()
    }

    /**
     * 开始固件升级
     */
    fun upgradeFirmware(filePath: String) {
        // When the device is disconnected, the method returns before the file check, so a missing
        // file only throws while connected.
        if (!checkDeviceConnected("upgradeFirmware")) return

        // Unlike startIPCOta and startBluetoothOta, which log and return, a missing file here
        // throws IllegalArgumentException back to the caller.
        if (!File(filePath).exists()) {
            throw IllegalArgumentException("固件文件不存在：$filePath")
        }

        sdkManager.getCurrentSDK()?.upgradeFirmware(filePath)
    }

    /**
     * 开始录制
     */
    fun startRecording() {
        if (!checkDeviceConnected("startRecording")) return
        sdkManager.getCurrentSDK()?.startRecording()
    }

    /**
     * 停止录制
     */
    fun stopRecording() {
        if (!checkDeviceConnected("stopRecording")) return
        sdkManager.getCurrentSDK()?.stopRecording()
    }

    /**
     * 设置设备时间
     */
    fun setDeviceTime() {
        if (!checkDeviceConnected("setDeviceTime")) return
        sdkManager.getCurrentSDK()?.setDeviceTime()
    }

    /**
     * 设置设备时区
     */
    fun setDeviceTimeZone() {
        if (!checkDeviceConnected("setDeviceTimeZone")) return
        sdkManager.getCurrentSDK()?.setDeviceTimeZone()
    }

    /**
     * 设置设备语言
     * @param languageCode 语言代码
     */
    fun setLanguage(languageCode: Int) {
        if (!checkDeviceConnected("setLanguage")) return
        sdkManager.getCurrentSDK()?.setLanguage(languageCode)
    }

    /**
     * 设置长对话
     * @param enable true表示开启，false表示关闭
     */
    fun setOngoingDialogue(enable: Boolean) {
        if (!checkDeviceConnected("setOngoingDialogue")) return
        sdkManager.getCurrentSDK()?.setOngoingDialogue(enable)
    }

    /**
     * 发送AI指令
     * @param command AI指令值
     */
    fun sendAICommand(command: Int) {
        if (!checkDeviceConnected("sendAICommand")) return
        sdkManager.getCurrentSDK()?.sendAICommand(command)
    }

    /**
     * 检查功能是否支持
     * @param feature 要检查的功能类型
     * @return true表示支持，false表示不支持
     */
    fun isFeatureSupported(feature: DeviceFeature): Boolean {
        // Returns false when no SDK is loaded, even for features the device may offer.
        return sdkManager.getCurrentSDK()?.isFeatureSupported(feature) ?: false
    }

    /**
     * 设置高清拍照模式
     * @param highImageReco 高清拍照模式值
     */
    fun setHighImageMode(highImageReco: Int) {
        if (!checkDeviceConnected("setHighImageMode")) return
        sdkManager.getCurrentSDK()?.setHighImageMode(highImageReco)
    }

    /**
     * 读取高清拍照模式
     */
    fun readHighImageMode() {
        if (!checkDeviceConnected("readHighImageMode")) return
        sdkManager.getCurrentSDK()?.readHighImageMode()
    }

    /**
     * 设置唤醒词开关
     * @param enabled 唤醒词状态值
     */
    fun setWakeWord(enabled: Int) {
        if (!checkDeviceConnected("setWakeWord")) return
        sdkManager.getCurrentSDK()?.setWakeWord(enabled)
    }

     /**
     * 读取唤醒词状态
     */
    fun readWakeWord() {
        if (!checkDeviceConnected("readWakeWord")) return
        sdkManager.getCurrentSDK()?.readWakeWord()
    }

    /**
     * 设置睡眠状态
     * @param enabled 睡眠状态值
     */
    fun setSleepStatus(enabled: Int) {
        if (!checkDeviceConnected("setSleepStatus")) return
        sdkManager.getCurrentSDK()?.setSleepStatus(enabled)
    }

    /**
     * 进入导视模式
     */
    fun enterGuideMode() {
        // Uses isDeviceConnected directly; the result is the same as checkDeviceConnected.
        if (!isDeviceConnected()) return
        sdkManager.getCurrentSDK()?.enterGuideMode()
    }

    /**
     * 退出导视模式
     */
    fun exitGuideMode() {
        if (!checkDeviceConnected("exitGuideMode")) return
        sdkManager.getCurrentSDK()?.exitGuideMode()
    }

    /**
     * 开始导视录制
     */
    fun startGuideRecord() {
        if (!checkDeviceConnected("startGuideRecord")) return
        sdkManager.getCurrentSDK()?.startGuideRecord()
    }

    /**
     * 停止导视录制
     */
    fun stopGuideRecord() {
        if (!checkDeviceConnected("stopGuideRecord")) return
        sdkManager.getCurrentSDK()?.stopGuideRecord()
    }

    /**
     * 眼镜按键自定义配置（带参数）
     * @param click 单击功能
     * @param doubleClick 双击功能
     * @param mClickTriple 三击功能
     */
    fun setKeyFunction(click: Int, doubleClick: Int, mClickTriple: Int) {
        // The three values are passed to the SDK in the order single, double and triple click.
        if (!isDeviceConnected()) return
        sdkManager.getCurrentSDK()?.setKeyFunction(click, doubleClick, mClickTriple)
    }

    /**
     * 读取IPC版本号
     */
    fun readIPCVersion() {
        // Dropped silently when the device is unavailable.
        if (!isDeviceConnected()) return
        sdkManager.getCurrentSDK()?.readIPCVersion()
    }

     /**
     * 发送佩戴检测配置
     * 用于控制眼镜是否开启佩戴检测功能
     * @param isCheck true:开启佩戴检测, false:关闭佩戴检测
     */
    fun sendWearDetectionConfig(isCheck: Boolean) {
        // Forwarded without a connection check.
        sdkManager.getCurrentSDK()?.sendWearDetectionConfig(isCheck)
    }
     /**
     * 读取智能眼镜的备选功能开关
     */
    fun readSGSet() {
        // Forwarded without a connection check.
        sdkManager.getCurrentSDK()?.readSGSet()
    }

    // ========== 扩展功能访问 ==========

    /**
     * 获取特定品牌的 SDK（如果需要访问厂商特定功能）
     */
    fun getVendorSDK(deviceType: DeviceType): IDeviceSDK? {
        // Looks the SDK up by type in the SDK manager; the result is nullable.
        return sdkManager.getSDKByType(deviceType)
    }

    // ========== 辅助方法 ==========

    /**
     * 检查设备是否已连接（通用版本）
     * @param operation 操作名称
     * @return true 表示设备可用，false 表示不可用
     */
    private fun checkDeviceConnected(operation: String): Boolean {
        // Same result as isDeviceConnected.
        return isDeviceConnected()
    }

    // ========== 设备信息存储管理 ==========

    /**
     * 保存已连接的设备信息
     * 连接成功后必须调用此方法以保存设备信息供下次重连使用
     * @param device 已连接的设备信息
     */
    fun saveConnectedDevice(device: ScanDevice): Boolean {
        // Returns false when initialize has not run. Nothing in this class saves the device after
        // a connect, so the caller must call this method for initialize to reconnect later.
        return deviceInfoStorage?.saveDeviceInfo(
            device.name,
            device.address,
            device.rssi,
            device.deviceType
        ) ?: false
    }

    /**
     * 获取保存的设备信息
     * @return 保存的设备数据，如果没有保存的设备返回 null
     */
    fun getSavedDeviceInfo(): DeviceInfoStorage.DeviceData? {
        // Null before initialize, and null when storage holds no device.
        return deviceInfoStorage?.getDeviceInfo()
    }

    /**
     * 将保存的设备信息转换为 ScanDevice 对象
     * 用于重连需要 ScanDevice 的方法
     * @return ScanDevice 对象，如果没有保存的设备返回 null
     */
    fun getSavedDeviceAsScanDevice(): ScanDevice? {
        // Returns null early when there is no saved record.
        val deviceData = getSavedDeviceInfo() ?: return null

        // 通过 BluetoothAdapter 获取真实的 BluetoothDevice 对象
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // getRemoteDevice throws IllegalArgumentException for a malformed MAC address, which
        // becomes null here; a null adapter on hardware without Bluetooth also gives null.
        val bluetoothDevice = try {
            bluetoothAdapter?.getRemoteDevice(deviceData.address)
        } catch (e: IllegalArgumentException) {
            // 保存的地址无效时无法还原设备
            null
        }

        // DeviceType.valueOf throws for a stored type name that is not in the enum; any exception
        // while rebuilding is turned into a null result.
        return bluetoothDevice?.let { device ->
            try {
                // 创建 ScanDevice，使用原始的 BleDevice 创建逻辑（从 BluetoothDevice 创建）
                ScanDevice(
                    name = deviceData.name,
                    address = deviceData.address,
                    rssi = deviceData.rssi,
                    deviceType = DeviceType.valueOf(deviceData.deviceType),
                    device = createMockBleDevice(device, deviceData)
                )
            } catch (e: Exception) {
                // 保存的数据无法还原时返回 null
                null
            }
        }
    }

    /**
     * 创建 BleDevice 对象用于保存设备信息
     */
    private fun createMockBleDevice(
        bluetoothDevice: BluetoothDevice,
        deviceData: DeviceInfoStorage.DeviceData
    ): BleDevice {
        // The rebuilt BleDevice takes its name, RSSI and MAC from storage, with no scan result and
        // a timestamp of 0, because no scan actually happened.
        return BleDevice(
            device = bluetoothDevice,
            rssi = deviceData.rssi,
            scanResult = null,  // 暂时不需要真实的扫描结果
            name = deviceData.name,
            timestampNanos = 0L,
            macAddress = deviceData.address
        )
    }

    /**
     * 清除保存的设备信息
     * 如果需要切换设备或清理存储
     */
    fun clearSavedDeviceInfo() {
        // After this, initialize finds no saved device and does not reconnect.
        deviceInfoStorage?.clearDeviceInfo()
    }

    // ========== 经典蓝牙电量同步 ==========

    /**
     * 设置经典蓝牙工具类
     * 用于同步电量到经典蓝牙设备
     * @param bluetoothUtil 经典蓝牙工具类实例
     */
    fun setClassicBluetoothUtil(bluetoothUtil: AntBluetoothUtil) {
        // The util is replaced without any cleanup of the previous one.
        this.classicBluetoothUtil = bluetoothUtil
    }

    /**
     * 经典蓝牙设备连接成功后调用
     * @param device 经典蓝牙Device对象
     */
    fun setConnectedDevice(device: BluetoothDevice) {
        // Connecting the classic device after a battery reading arrived still delivers that
        // reading.
        this.connectedBluetoothDevice = device
        
        // 如果已有电量值，立即同步
        if (latestPowerLevel >= 0) {
            // Example: power 80 arrives while no classic device is set, so 80 is stored; when the
            // device is set later, 80 is pushed right away.
            syncPowerToClassicBluetooth(latestPowerLevel)
        }
    }

    /**
     * -1 means no battery level has been received yet, so setConnectedDevice pushes nothing.
     */
    private var latestPowerLevel: Int = -1

    /**
     * 同步电量到经典蓝牙设备
     * 当眼镜电量更新时调用
     * @param power 电量值（0-100）
     */
    fun syncPowerToClassicBluetooth(power: Int) {
        // 保存最新电量值
        latestPowerLevel = power
        
        // The fields are copied into locals so the null check and the update use the same values.
        val device = connectedBluetoothDevice
        val bluetoothUtil = classicBluetoothUtil
        
        if (device != null && bluetoothUtil != null) {
            // Runs only when both the device and the util are present; otherwise the value is only
            // stored in latestPowerLevel for later.
            bluetoothUtil.updateBatteryLevel(device, power)
        }
    }

    // ========== IPC OTA 升级管理 ==========

    private var ipcOtaUtil: IPCOtaUtil? = null

    // ========== 蓝牙OTA 升级管理 ==========

    private var bluetoothOtaUtil: BluetoothOtaUtil? = null

    /**
     * 处理 IPC OTA 状态更新
     */
    internal fun handleIPCOTAStateUpdate(state: BleIPCOTAState) {
        // Logs every state, then forwards it; the update is dropped when initIPCOta has not run or
        // after destroyIPCOta.
        MPLogger.info(TAG, "handleIPCOTAStateUpdate: state=${state.mState}, progress=${state.mProgress}")
        ipcOtaUtil?.handleBluetoothOtaStateUpdate(state)
    }

    /**
     * 初始化 IPC OTA 升级工具
     * 在调用其他 OTA 方法之前必须调用此方法
     * @param context 上下文
     */
    fun initIPCOta(context: Context) {
        // The previous util is released first, so any callback must be set again after this init.
        destroyIPCOta()
        ipcOtaUtil = IPCOtaUtil().apply {
            initNetwork(context)
        }
        MPLogger.info(TAG, "IPC OTA初始化完成")
    }

    /**
     * 设置 IPC OTA 回调
     * @param callback IPC OTA 回调
     */
    fun setIPCOtaCallback(callback: IPCOtaCallback) {
        // Does nothing before initIPCOta.
        ipcOtaUtil?.setOtaCallback(callback)
    }

    /**
     * 请求获取固件列表2
     */
    fun requestIPCGetList2() {
        // Does nothing before initIPCOta.
        ipcOtaUtil?.requestGetList2()
    }

    /**
     * 开始 IPC OTA 升级
     * @param filePath 固件文件路径
     */
    fun startIPCOta(filePath: String) {
        // Unlike upgradeFirmware, a missing file is only logged and the method returns; there is
        // no connection check.
        if (!File(filePath).exists()) {
            MPLogger.error(TAG, "IPC OTA文件不存在：$filePath")
            return
        }
        // Does nothing before initIPCOta.
        ipcOtaUtil?.startOta(filePath)
    }

    /**
     * 取消 IPC OTA 升级
     */
    fun cancelIPCOta() {
        // Does nothing when no IPC OTA util exists.
        ipcOtaUtil?.cancelOta()
    }

    /**
     * 释放 IPC OTA 资源
     * 在 Activity onDestroy 时调用
     */
    fun destroyIPCOta() {
        // 1. 释放 IPC OTA 资源
        ipcOtaUtil?.release()
        // Clearing the field makes later IPC OTA calls do nothing until initIPCOta runs again.
        ipcOtaUtil = null

        // Logged even when no util existed to release.
        MPLogger.info(TAG, "IPC OTA资源已释放")
    }

    // ========== 蓝牙 OTA 管理 ==========

    /**
     * 初始化蓝牙 OTA 升级工具
     * @param context 上下文
     */
    fun initBluetoothOta(context: Context) {
        // Releases any previous util first, so its callback has to be set again after this call.
        destroyBluetoothOta()
        bluetoothOtaUtil = BluetoothOtaUtil(context).apply {
            initOTA()
        }
        MPLogger.info(TAG, "蓝牙OTA初始化完成")
    }

    /**
     * 设置蓝牙 OTA 回调
     * @param callback OTA回调
     */
    fun setBluetoothOtaCallback(callback: OTACallback) {
        // Does nothing before initBluetoothOta.
        bluetoothOtaUtil?.setOtaCallback(callback)
    }

    /**
     * 开始蓝牙 OTA 升级
     * @param filePath 固件文件路径
     */
    fun startBluetoothOta(filePath: String) {
        // A missing file is logged and the method returns without starting the OTA.
        if (!File(filePath).exists()) {
            MPLogger.error(TAG, "蓝牙OTA文件不存在：$filePath")
            return
        }
        bluetoothOtaUtil?.startOTA(filePath)
    }

    /**
     * 取消蓝牙 OTA 升级
     */
    fun cancelBluetoothOta() {
        // Does nothing when no Bluetooth OTA util exists.
        bluetoothOtaUtil?.cancelOTA()
    }

    /**
     * 检查蓝牙OTA是否正在升级中
     */
    fun isBluetoothOtaInProgress(): Boolean {
        // Returns false when no Bluetooth OTA util exists.
        return bluetoothOtaUtil?.isOtaInProgress ?: false
    }

    /**
     * 释放蓝牙OTA资源
     */
    fun destroyBluetoothOta() {
        // Releasing and clearing the util makes later Bluetooth OTA calls do nothing.
        bluetoothOtaUtil?.release()
        bluetoothOtaUtil = null
        MPLogger.info(TAG, "蓝牙OTA资源已释放")
    }

    /**
     * The manager is a lazily created singleton.
     */
    companion object {
        /**
         * Volatile, so a thread that reads INSTANCE outside the lock sees a fully constructed
         * manager.
         */
        @Volatile
        private var INSTANCE: AntGlassesManager? = null

        fun getInstance(): AntGlassesManager {
            // Double-checked: the fast path reads INSTANCE without locking, and the second check
            // inside synchronized stops two threads from both creating a manager.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: AntGlassesManager().also { INSTANCE = it }
            }
        }
    }
}
