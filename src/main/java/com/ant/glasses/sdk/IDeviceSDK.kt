package com.ant.glasses.sdk

import android.content.Context

import com.ant.glasses.sdk.enums.DeviceType
import com.ant.glasses.sdk.model.ScanDevice
import com.ant.glasses.sdk.model.SyncLocationInfo

/**
 * Read calls such as getDevicePower return Unit, so results must come back another way, such as an
 * adapter's callback handler.
 */
interface IDeviceSDK {

    // region 设备连接管理接口
    /**
     * 初始化SDK并做好连接准备。
     * @param context 应用上下文。
     */
    fun initSDK(context: Context)

    /**
     * 主动与指定设备建立连接。
     * @param device 要连接的 ScanDevice 对象。
     * @return 负责该连接的 SDK 实例。
     */
    fun connectToDevice(device: ScanDevice) : IDeviceSDK

    /**
     * 断开当前设备连接。
     */
    fun disconnect()

    /**
     * 检查 SDK 是否可供使用。
     * @return 如果SDK已初始化并就绪，则返回 true。
     */
    fun isAvailable(): Boolean

    /**
     * 检查设备是否正在连接中。
     * @return 如果设备正在连接中，则返回 true。
     */
    fun isDeviceConnecting(): Boolean

    /**
     * 检查当前设备是否已绑定。
     * @return 如果设备已绑定，则返回 true。
     */
    fun isBound(): Boolean

    /**
     * 解绑当前设备并清理所有相关数据。
     */
    fun unBind()

    // endregion

    // region 核心交互接口
    /**
     * 设置录音最大时长。
     */
    fun setAudioDuration(mDuration: Int)

    /**
     * 将设备恢复出厂设置。
     */
    fun restoreFactory(isAll: Boolean)

    /**
     * 将当前的地理位置和时区信息同步到设备。
     */
    fun syncLocationToDevice(locationInfo: SyncLocationInfo)

    /**
     * 向设备发送私有数据（如手机定位 JSON），返回是否已发出。
     */
    fun sendPrivateData(data: String): Boolean = false

    /**
     * 从设备读取电池电量和充电状态。
     */
    fun getDevicePower()

    /**
     * 开始音频录制。
     */
    fun startRecording()

    /**
     * 停止正在进行的音频录制。
     */
    fun stopRecording()

    /**
     * 触发设备拍照。
     */
    fun takePhoto()

    /**
     * 获取设备当前的存储容量信息。
     */
    fun getStorageInfo()

    /**
     * AI功能命令。
     */
    fun sendAICommand(command: Int)

    /**
     * 打开IPC会话。
     */
    fun openIPC(mode: Int, purpose: Int)

    /**
     * 关闭IPC会话。
     */
    fun closeIPC()

    /**
     * 读取IPC版本号。
     */
    fun readIPCVersion()

    // endregion

    // region 设备详细信息获取接口

    /**
     * 获取设备固件版本。
     */
    fun getFirmwareVersion()

    /**
     * 获取 SDK 支持的设备类型。
     * @return 此 SDK 实例支持的 DeviceType。
     */
    fun getSupportedDeviceType(): DeviceType

    /**
     * 检查此设备是否支持特定功能。
     * @param feature 需要检查的 DeviceFeature 枚举值。
     * @return 如果设备支持此功能，则返回 true，否则返回 false。
     */
    fun isFeatureSupported(feature: DeviceFeature): Boolean {
        // Adapters that don't override this report every DeviceFeature as unsupported.
        return false
    }

    // endregion

    // region 设备功能配置接口

    /**
     * 将固件文件升级到设备。
     */
    fun upgradeFirmware(filePath: String)

    /**
     * 将当前的时间同步到设备。
     */
    fun setDeviceTime()

    /**
     * 将当前时区信息同步到设备。
     */
    fun setDeviceTimeZone()

    /**
     * 按键功能设置。
     */
    fun setKeyFunction(click: Int, doubleClick: Int, mClickTriple: Int)

    /**
     * 设置持续对话状态（开启/关闭）。
     * @param enable true表示启用，false表示禁用。
     */
    fun setOngoingDialogue(enable: Boolean)

    /**
     * 设置设备语言。
     * @param languageCode 语言代码。
     */
    fun setLanguage(languageCode: Int)

    /**
     * 新手引导进入。
     */
    fun enterGuideMode() {}

    /**
     * 新手引导退出。
     */
    fun exitGuideMode() {
        // Unlike enterGuideMode, whose default does nothing, exit throws unless overridden, so an
        // adapter overriding only enter fails on exit.
        throw UnsupportedOperationException("设备不支持退出新手引导")
    }

    /**
     * 读取高清模式（图片识别模式）。
     */
    fun readHighImageMode() {
        // This throws by default; only adapters that override it can read the mode.
        throw UnsupportedOperationException("设备不支持读取高清模式")
    }

    /**
     * 高清模式（图片识别模式）设置。
     * @param highImageReco 模式类型
     */
    fun setHighImageMode(highImageReco: Int) {
        // This has the same throwing default as the read. setWakeWord and setSleepStatus below
        // instead default to silent no-ops.
        throw UnsupportedOperationException("设备不支持高清模式")
    }

    /**
     * 读取唤醒词。
     */
    fun readWakeWord() {
        // This throws by default, while setWakeWord quietly does nothing unless overridden.
        throw UnsupportedOperationException("设备不支持读取唤醒词")
    }

    /**
     * 唤醒词设置（开/关）。
     * @param enabled 开关状态。
     */
    fun setWakeWord(enabled: Int) {}

    /**
     * 唤醒状态设置（开/关）。
     * @param enabled 开关状态。
     */
    fun setSleepStatus(enabled: Int) {}

    /**
     * 开启新手引导录音。
     */
    fun startGuideRecord() {
        // Both guide-record defaults throw UnsupportedOperationException, so an adapter overriding
        // only start still throws on stop.
        throw UnsupportedOperationException("设备不支持新手引导录音")
    }

    /**
     * 新手引导录音结束。
     */
    fun stopGuideRecord() {
        throw UnsupportedOperationException("设备不支持新手引导结束录音")
    }

    /**
     * 开启/关闭可穿戴检测。
     * @param isCheck false=关，true=开。
     */
    fun sendWearDetectionConfig(isCheck: Boolean)

    /**
     * 读取设备的 SG 设置。
     */
    fun readSGSet()

    // endregion
}
