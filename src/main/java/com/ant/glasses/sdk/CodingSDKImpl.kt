/*
 * Adapts BleConnector to the IDeviceSDK interface for one device type. Commands become
 * BleConnector send calls keyed by a BleKey with a READ or UPDATE flag, and device replies arrive
 * asynchronously through one BleHandleCallback, which forwards each event to callbackHandler
 * tagged with a CallbackType. Read methods return nothing; their answer comes later as a callback,
 * e.g. getDevicePower leads to onReadPower and then a POWER event. SG settings are shared through
 * Constants.bleSGSet, which onReadSGSet overwrites and two setters modify in place and send whole,
 * so a read should come before a partial change.
 */
package com.ant.glasses.sdk

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.ant.glasses.Constants
import com.ant.glasses.sdk.enums.DeviceType
import com.ant.glasses.sdk.model.ScanDevice
import com.ant.glasses.sdk.model.SyncLocationInfo
import com.mpaas.mas.adapter.api.MPLogger
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.component.BleHandleCallback
import com.valrevia.smable3.entity.BleAICommand
import com.valrevia.smable3.entity.BleAgpsPrerequisite
import com.valrevia.smable3.entity.BleDeviceOp
import com.valrevia.smable3.entity.BleIPCException
import com.valrevia.smable3.entity.BleIPCOTAState
import com.valrevia.smable3.entity.BleIPCState
import com.valrevia.smable3.entity.BleIPCStoresInfo
import com.valrevia.smable3.entity.BleIPCSupport
import com.valrevia.smable3.entity.BleIPCWifiInfo
import com.valrevia.smable3.entity.BleReceiveFilePacket
import com.valrevia.smable3.entity.BleRecordAudioSet
import com.valrevia.smable3.entity.BleRecordControl
import com.valrevia.smable3.entity.BleRecordPacket
import com.valrevia.smable3.entity.BleSGCameraSet
import com.valrevia.smable3.entity.BleSGKeySet
import com.valrevia.smable3.entity.BleSGKeywordAwake
import com.valrevia.smable3.entity.BleSGSet
import com.valrevia.smable3.entity.BleSGTest
import com.valrevia.smable3.entity.BleTime
import com.valrevia.smable3.entity.BleTimeZone

/**
 * Coding 品牌设备 SDK 实现类
 * 实现IDeviceSDK接口，封装 BleConnector 的具体功能
 */
class CodingSDKImpl(
    private val context: Context,
    private val callbackHandler: (CallbackType, Any) -> Unit
) : IDeviceSDK {

    private val TAG = "GLASS_CodingSDKImpl_"

    private var powerCallback: ((Int) -> Unit)? = null
    
    /**
     * 回调类型枚举
     */
    enum class CallbackType {
        /**
         * Each constant tags the payload passed to callbackHandler, which receives it as Any and
         * must cast by tag, e.g. POWER carries an Int, FIRMWARE_VERSION a String, DEVICE_CONNECTED
         * a BluetoothDevice, and the IPC constants the matching Ble entity object.
         */
        POWER,          // 电量
        FIRMWARE_VERSION, // 固件版本
        STORAGE_INFO,   // 存储信息
        READ_IPC_STORES_INFO, // 读取IPC存储信息
        IPC_STORES_INFO_UPDATE, // IPC存储信息更新
        DEVICE_CONNECTED,             // 设备已连接
        DEVICE_CONNECTING,            // 设备连接中
        SESSION_STATE,                // 会话状态
        IPC_STATE,                    // IPC状态更新
        IPC_WIFI_INFO,                // IPC WiFi 信息更新
        IPC_EXCEPTION,                // IPC 异常更新
        SG_SET,                       // SG 设置
        KEYWORD_AWAKE,                // 唤醒词
        SG_TEST,                      // SG 测试更新
        RECORD_CONTROL,                 // 录音控制响应
        RECORD_CONTROL_UPDATE,          // 录音控制更新
        FILE_PACKET,                  // 文件数据包
        RECORD_PACKET,                // BleRecordPacket 录音数据包
        IDENTITY_CREATE,              // 配对创建
        IDENTITY_DELETE,              // 解绑：onIdentityDelete(boolean)
        IDENTITY_DELETE_BY_DEVICE,    // 设备侧解绑：onIdentityDeleteByDevice(boolean)
        DEVICE_OP_UPDATE,             // 设备操作更新：onDeviceOpUpdate 回调 state
        WEAR_WAY_UPDATE,              // 佩戴方式更新
        IPC_VERSION,                  // IPC 版本
        IPC_OTA_STATE                 // IPC OTA 进度与状态
    }

        /**
         * BleConnector 实例
         */
    private val bleConnector: BleConnector by lazy {
            // Built on first access only. bleHandleCallback is declared below, so an eager
            // initializer would still see it unset; lazy defers the read until after construction.
            // Kotlin's default lazy is synchronized, so one connector is built even if the connect
            // thread and a status query race on first use. The callback is registered before the
            // instance is returned, so no event can reach an unregistered connector.
            BleConnector.Builder(context)
                .supportLauncher(true)
                .supportFilterEmpty(false)
                .build()
                .apply {
                    addHandleCallback(bleHandleCallback)
                }
        }

    /**
     * Single listener for all device events; each override forwards its argument unchanged to
     * callbackHandler, and some also log or update Constants first.
     */
    private val bleHandleCallback = object : BleHandleCallback {

        // The push-style update emits only IPC_STORES_INFO_UPDATE, unlike the read reply below,
        // which emits two events.
        override fun onIPCStoresInfoUpdate(info: BleIPCStoresInfo) {
            super.onIPCStoresInfoUpdate(info)
            MPLogger.debug(TAG, "底层回调 onIPCStoresInfoUpdate: $info")
            MPLogger.debug(TAG, "mTotalSize=${info.mTotalSize}, mFreeSize=${info.mFreeSize}")
            callbackHandler(CallbackType.IPC_STORES_INFO_UPDATE, info)
        }

        // Answer to getStorageInfo: the same info object is sent twice, first as STORAGE_INFO and
        // then as READ_IPC_STORES_INFO, so listeners of either tag receive it.
        override fun onReadIPCStoresInfo(info: BleIPCStoresInfo) {
            MPLogger.debug(TAG, "底层回调 onReadIPCStoresInfo: $info")
            MPLogger.debug(TAG, "mTotalSize=${info.mTotalSize}, mFreeSize=${info.mFreeSize}")
            callbackHandler(CallbackType.STORAGE_INFO, info)
            callbackHandler(CallbackType.READ_IPC_STORES_INFO, info)
        }

        override fun onReadPower(power: Int) {
            super.onReadPower(power)
            callbackHandler(CallbackType.POWER, power)
        }

        override fun onReadFirmwareVersion(version: String) {
            callbackHandler(CallbackType.FIRMWARE_VERSION, version)
        }

        override fun onDeviceConnected(device: BluetoothDevice) {
            super.onDeviceConnected(device)
            callbackHandler(CallbackType.DEVICE_CONNECTED, device)
        }

        override fun onDeviceConnecting(status: Boolean) {
            super.onDeviceConnecting(status)
            callbackHandler(CallbackType.DEVICE_CONNECTING, status)
        }

        override fun onSessionStateChange(status: Boolean) {
            super.onSessionStateChange(status)
            callbackHandler(CallbackType.SESSION_STATE, status)
        }

        override fun onReadSGSet(set: BleSGSet) {
            MPLogger.debug(TAG, "底层回调 BleSGSet onReadSGSet: $set")
            // Cached before notifying, so a listener reacting to SG_SET, and any later
            // setHighImageMode or sendWearDetectionConfig, works on the values the device just
            // reported.
            Constants.bleSGSet = set
            callbackHandler(CallbackType.SG_SET, set)
        }

        override fun onReadSGKeywordAwake(keyword: BleSGKeywordAwake) {
            MPLogger.debug(TAG, "底层回调 onReadSGKeywordAwake: $keyword")
            val addWakeWord = keyword.mWakeWords
            // The wake words are stored globally before the KEYWORD_AWAKE event, so listeners can
            // read Constants.WEAK_KEYWORD right away.
            Constants.WEAK_KEYWORD = addWakeWord
            callbackHandler(CallbackType.KEYWORD_AWAKE, keyword)
        }

        override fun onSGTestUpdate(test: BleSGTest) {
            MPLogger.debug(TAG, "底层回调 onSGTestUpdate: $test")
            callbackHandler(CallbackType.SG_TEST, test)
        }

        override fun onReadRecordControl(control: BleRecordControl) {
            MPLogger.debug(TAG, "底层回调 onReadRecordControl: $control")
            callbackHandler(CallbackType.RECORD_CONTROL, control)
        }

        override fun onRecordControlUpdate(control: BleRecordControl) {
            // These locals exist only for the log line; the whole control object is forwarded.
            val recordControlInfor = control.mState
            val recordTypeInfor = control.mType
            MPLogger.debug(TAG, "底层回调 onRecordControlUpdate: $control, mState=$recordControlInfor, mType=$recordTypeInfor")
            callbackHandler(CallbackType.RECORD_CONTROL_UPDATE, control)
        }

        override fun onReceiveFilePacket(filePacket: BleReceiveFilePacket) {
            callbackHandler(CallbackType.FILE_PACKET, filePacket)
        }

        override fun onReceiveRecordPacket(recordPacket: BleRecordPacket) {
            super.onReceiveRecordPacket(recordPacket)
            callbackHandler(CallbackType.RECORD_PACKET, recordPacket)
        }

        override fun onIdentityDelete(status: Boolean) {
            callbackHandler(CallbackType.IDENTITY_DELETE, status)
        }

        override fun onIdentityDeleteByDevice(isDevice: Boolean) {
            callbackHandler(CallbackType.IDENTITY_DELETE_BY_DEVICE, isDevice)
        }

        override fun onDeviceOpUpdate(state: Int) {
            MPLogger.debug(TAG, "onDeviceOpUpdate: state=$state")
            callbackHandler(CallbackType.DEVICE_OP_UPDATE, state)
        }

        override fun onWearWayUpdate(state: Int) {
            MPLogger.debug(TAG, "onWearWayUpdate: state=$state")
            callbackHandler(CallbackType.WEAR_WAY_UPDATE, state)
        }

        override fun onReadIPCVersion(version: String) {
            MPLogger.debug(TAG, "onReadIPCVersion: version=$version")
            callbackHandler(CallbackType.IPC_VERSION, version)
        }

        override fun onIPCStateUpdate(state: BleIPCState) {
            super.onIPCStateUpdate(state)
            MPLogger.debug(TAG, "onIPCStateUpdate: $state")
            callbackHandler(CallbackType.IPC_STATE, state)
        }

        override fun onIPCWifiInfoUpdate(info: BleIPCWifiInfo) {
            super.onIPCWifiInfoUpdate(info)
            MPLogger.debug(TAG, "onIPCWifiInfoUpdate: $info")
            val open = info.mState
            // isIPCClose is true only when mState is 0; it is only logged, and the info object is
            // forwarded unchanged.
            val isIPCClose = open == 0

            MPLogger.debug(TAG, "isIPCClose: $isIPCClose")

            callbackHandler(CallbackType.IPC_WIFI_INFO, info)
        }

        override fun onIPCOTAStateUpdate(state: BleIPCOTAState) {
            // The OTA state, progress and code are unpacked for logging only; listeners get the
            // full state object.
            val mState = state.mState
            val mProgress = state.mProgress
            val mCode = state.mCode
            MPLogger.debug(TAG, "onIPCOTAStateUpdate: state=$state, mState=$mState, mProgress=$mProgress, mCode=$mCode")
            callbackHandler(CallbackType.IPC_OTA_STATE, state)
        }

        override fun onIPCExceptionUpdate(exception: BleIPCException) {
            super.onIPCExceptionUpdate(exception)
            MPLogger.debug(TAG, "onIPCExceptionUpdate: $exception")
            callbackHandler(CallbackType.IPC_EXCEPTION, exception)
        }
    }



    /**
     * 初始化SDK（占位实现，尚未实现）
     * @param context 应用上下文
     */
    override fun initSDK(context: Context) {
        TODO("Not yet implemented")
    }
    
    /**
     * 连接设备
     * @param device 要连接的扫描设备信息
     * @return 设备SDK实例
     */
    override fun connectToDevice(device: ScanDevice): IDeviceSDK {
        // 在子线程中设置设备并发起连接
        Thread {
            // Runs on a new thread, so this method returns before the link is up; progress and the
            // result arrive as DEVICE_CONNECTING, DEVICE_CONNECTED and SESSION_STATE events. If
            // this is the first use of bleConnector, the lazy build also happens on that thread.
            bleConnector.setBleDevice(device.device).connect(true)
        }.start()
        return this
    }
    
    /**
     * 断开设备连接
     */
    override fun disconnect() {
        // Disconnect uses the same connect call with false, on the same lazily built instance.
        bleConnector.connect(false)
    }
    
    /**
     * SDK 是否可用
     */
    override fun isAvailable(): Boolean {
        // This and the two status queries below read the lazy bleConnector, so calling any of them
        // first builds and registers the connector.
        return bleConnector.isAvailable
    }

    /**
    * 设备是否正在连接中
    * @return true 表示正在连接，false 表示已连接或未连接
    */
    override fun isDeviceConnecting(): Boolean {
        return bleConnector.isConnecting
    }
    
    override fun isBound(): Boolean {
        return bleConnector.isBound
    }


    /**
     * 解绑：发送 IDENTITY + DELETE 指令，2 秒后在主线程解除绑定
     */
    override fun unBind() {
        // The DELETE command is sent while the binding still exists. The local unbind runs 2000 ms
        // later on the main looper, whether or not the device answered; a reply, if any, comes as
        // IDENTITY_DELETE.
        BleConnector.sendData(BleKey.IDENTITY, BleKeyFlag.DELETE)
        Handler(Looper.getMainLooper()).postDelayed({
            BleConnector.unbind()
        }, 2000)
    }

    /**
     * 恢复出厂设置
     * @param isAll 是否恢复全部
     */
    override fun restoreFactory(isAll: Boolean) {
        // isAll true sends BleDeviceOp(2), false sends BleDeviceOp(3).
        BleConnector.sendObject(BleKey.DEVICE_OP, BleKeyFlag.UPDATE, BleDeviceOp(if (isAll) 2 else 3))
    }

    override fun syncLocationToDevice(locationInfo: SyncLocationInfo) {
        // The camera setting is fixed and does not depend on locationInfo; it is sent before the
        // AGPS position, as two separate commands.
        val ipcCameraSet = BleSGCameraSet(1200, 0, 1, BleIPCSupport.VideoResolution.VR_200WP30)

        BleConnector.sendObject(BleKey.SG_CAMERA_SET,BleKeyFlag.UPDATE,ipcCameraSet)

            BleConnector.sendObject(BleKey.AGPS_PREREQUISITE, BleKeyFlag.UPDATE, BleAgpsPrerequisite(locationInfo.mLongitude, locationInfo.mLatitude, locationInfo.mAltitude))
        MPLogger.debug("sync_test_", "locationInfo: $locationInfo")
    }

    override fun sendPrivateData(data: String): Boolean {
        // The string is encoded with Kotlin's default UTF-8 toByteArray, and the Boolean from
        // sendBytes is returned as is.
        return BleConnector.sendBytes(BleKey.PRIVATE_DATA, BleKeyFlag.UPDATE, data.toByteArray())
    }

    /**
     * 读取设备电量（通过 BleKey.POWER，Coding SDK 的 onReadPower 回调）
     */
    override fun getDevicePower() {
        BleConnector.sendData(BleKey.POWER, BleKeyFlag.READ)
        // Coding SDK：通过 bleHandleCallback.onReadPower(int) 回调，SDK 内部解析电量
    }

    /**
     * 读取设备固件版本（通过 BleKey.FIRMWARE_VERSION，Coding SDK 的 onReadFirmwareVersion 回调）
     */
    override fun getFirmwareVersion() {
        BleConnector.sendData(BleKey.FIRMWARE_VERSION, BleKeyFlag.READ)
        // Coding SDK：通过 bleHandleCallback.onReadFirmwareVersion(String) 回调返回字符串
    }

    /**
     * 设置设备时间
     */
    override fun setDeviceTime() {
        // Like the time zone, language, ongoing-dialogue and AI-command setters, this sends only
        // when isAvailable is true and otherwise does nothing, with no error or callback. Most
        // other commands here send without that check.
        if (this.isAvailable()) {
            BleConnector.sendObject(BleKey.TIME,BleKeyFlag.UPDATE,BleTime.local())
        }
    }


    /**
     * 设置设备时区
     */
    override fun setDeviceTimeZone() {
        if (this.isAvailable()) {
            BleConnector.sendObject(BleKey.TIME_ZONE,BleKeyFlag.UPDATE,BleTimeZone())
        }
    }

    override fun setLanguage(languageCode: Int) {
        if (this.isAvailable()) {
            BleConnector.sendInt8(BleKey.LANGUAGE,BleKeyFlag.UPDATE,languageCode)
        }
    }

    override fun setAudioDuration(mDuration: Int) {
        // Only mDuration is set; the other fields keep the BleRecordAudioSet defaults. There is no
        // availability check.
        val bleRecordAudioSet = BleRecordAudioSet()
        bleRecordAudioSet.mDuration = mDuration
        BleConnector.sendObject(BleKey.RECORD_AUDIO_SET,BleKeyFlag.UPDATE,bleRecordAudioSet)
    }

    override fun setOngoingDialogue(enable: Boolean) {
        if (this.isAvailable()) {
            // The flag goes out as 1 for true and 0 for false.
            BleConnector.sendInt8(BleKey.ONGOING_DIALOGUE,BleKeyFlag.UPDATE,if (enable) 1 else 0)
        }
    }

    override fun sendAICommand(command: Int) {
        if (this.isAvailable()) {
            BleConnector.sendObject(BleKey.AI_COMMAND,BleKeyFlag.UPDATE,BleAICommand(command))
        }
    }
    override fun startRecording() {
        // Start and stop differ only in mState, 1 here and 0 in stopRecording; both use mType 0.
        val bleRecordControl = BleRecordControl()
        bleRecordControl.mState = 1
        bleRecordControl.mType = 0
        BleConnector.sendObject(BleKey.RECORD_CONTROL, BleKeyFlag.UPDATE, bleRecordControl)
    }

    override fun stopRecording() {
        val bleRecordControl = BleRecordControl()
        bleRecordControl.mState = 0
        bleRecordControl.mType = 0
        BleConnector.sendObject(BleKey.RECORD_CONTROL, BleKeyFlag.UPDATE, bleRecordControl)
    }

    override fun takePhoto() {
        // Sends the same command as sendAICommand(4) but skips the isAvailable check.
        BleConnector.sendObject(BleKey.AI_COMMAND,BleKeyFlag.UPDATE,BleAICommand(4))
    }
    override fun getStorageInfo() {
        BleConnector.sendData(BleKey.IPC_STORES_INFO,BleKeyFlag.READ)
    }

    override fun openIPC(mode: Int, purpose: Int) {

        // Modes 0, 1 and 2 pass through and any other value becomes 1. Purposes 1 and 2 pass
        // through and anything else, 0 included, becomes 1. For example, openIPC(5, 0) sends
        // BleIPCState(1, 1, 1).
        val ipcMode = when (mode) {
            0 -> 0
            1 -> 1
            2 -> 2
            else -> 1
        }

        val ipcPurpose = when (purpose) {
            1 -> 1
            2 -> 2
            else -> 1
        }
        BleConnector.sendObject(BleKey.IPC_STATE,BleKeyFlag.UPDATE,
            BleIPCState(1, ipcMode, ipcPurpose)
        )
    }
    override fun closeIPC() {
        // Uses the one-argument BleIPCState constructor, so mode and purpose are whatever that
        // constructor defaults to.
        BleConnector.sendObject(BleKey.IPC_STATE,BleKeyFlag.UPDATE,
            BleIPCState(0)
        )
    }
    override fun getSupportedDeviceType(): DeviceType {
        return DeviceType.CODING_BRAND
    }
    
    override fun isFeatureSupported(feature: DeviceFeature): Boolean {
        // Only the listed features return true; any other DeviceFeature, including values added to
        // the enum later, returns false.
        return when (feature) {
            DeviceFeature.HIGH_IMAGE_MODE,
            DeviceFeature.WAKE_WORD_SETTING,
            
            
            DeviceFeature.GUIDE_MODE,
            DeviceFeature.KEY_FUNCTION_CUSTOMIZATION,
            DeviceFeature.RECORD_CONTROL,
            DeviceFeature.ONGOING_DIALOGUE,
            DeviceFeature.AI_COMMAND,
            DeviceFeature.DEVICE_TIME_SETTING,
            DeviceFeature.MULTI_LANGUAGE_SUPPORT -> true
            else -> false
        }
    }

    override fun setHighImageMode(highImageReco: Int) {
        // Changes one field of the shared Constants.bleSGSet and sends the whole object. Every
        // other field is whatever onReadSGSet last stored, or the initial value if no read has
        // arrived, so calling readHighImageMode or readSGSet first keeps those fields matching the
        // device.
        Constants.bleSGSet.mHighImageReco = highImageReco
        BleConnector.sendObject(BleKey.SG_SET, BleKeyFlag.UPDATE, Constants.bleSGSet)
    }

    override fun readHighImageMode() {
        BleConnector.sendData(BleKey.SG_SET,BleKeyFlag.READ)
    }

    override fun setKeyFunction(click: Int, doubleClick: Int, mClickTriple: Int) {
        // All three press actions are sent together in one BleSGKeySet, so changing one means
        // passing the current values of the other two.
        val bleSGKeySet = BleSGKeySet(click, doubleClick, mClickTriple)
        BleConnector.sendObject(BleKey.SG_KEY_SET, BleKeyFlag.UPDATE, bleSGKeySet)
    }

    override fun readWakeWord() {
        BleConnector.sendData(BleKey.SG_KEYWORD_AWAKE, BleKeyFlag.READ)
    }

    override fun setWakeWord(enabled: Int) {
        // The device's answer to readWakeWord comes through onReadSGKeywordAwake, which also
        // refreshes Constants.WEAK_KEYWORD.
        BleConnector.sendObject(BleKey.SG_KEYWORD_AWAKE, BleKeyFlag.UPDATE, BleSGKeywordAwake(enabled))

    }

    override fun setSleepStatus(enabled: Int) {
        // Sent unconditionally as an int8 value, without the isAvailable check used by the other
        // int8 setters.
        BleConnector.sendInt8(BleKey.SG_SLEEP_SET, BleKeyFlag.UPDATE, enabled)
    }

    override fun enterGuideMode() {
        // All four guide-mode methods send SG_TEST and differ only in the SGTestType. Device
        // updates come back as SG_TEST events through onSGTestUpdate.
        BleConnector.sendObject(BleKey.SG_TEST, BleKeyFlag.UPDATE, BleSGTest(com.valrevia.smable3.entity.SGTestType.ENTER))
    }

    override fun exitGuideMode() {
        BleConnector.sendObject(BleKey.SG_TEST, BleKeyFlag.UPDATE, BleSGTest(com.valrevia.smable3.entity.SGTestType.QUIT))
    }

    override fun startGuideRecord() {
        BleConnector.sendObject(BleKey.SG_TEST, BleKeyFlag.UPDATE, BleSGTest(com.valrevia.smable3.entity.SGTestType.RECORD_AUDIO_START))
    }

    override fun stopGuideRecord() {
        BleConnector.sendObject(BleKey.SG_TEST, BleKeyFlag.UPDATE, BleSGTest(com.valrevia.smable3.entity.SGTestType.RECORD_AUDIO_STOP))
    }

    override fun readIPCVersion() {
        // The version string arrives later through onReadIPCVersion as an IPC_VERSION event.
        BleConnector.sendData(BleKey.IPC_VERSION, BleKeyFlag.READ)
    }

    override fun sendWearDetectionConfig(isCheck: Boolean) {
        // Like setHighImageMode, this edits one field of the shared set and sends it all, so stale
        // fields in Constants.bleSGSet go to the device too.
        Constants.bleSGSet.mWearDetection = if (isCheck) 1 else 0
        BleConnector.sendObject(BleKey.SG_SET, BleKeyFlag.UPDATE, Constants.bleSGSet)
    }

    override fun readSGSet() {
        MPLogger.debug(TAG, "读取 BleSGSet")
        // The reply passes through onReadSGSet, which refreshes Constants.bleSGSet before emitting
        // SG_SET.
        BleConnector.sendData(BleKey.SG_SET, BleKeyFlag.READ)
    }

    override fun upgradeFirmware(filePath: String) {
        
    }


}
