/*
 * Turns raw callbacks from two device SDK layers into calls on every registered DeviceListener,
 * and also forwards some events to AntGlassesManager. In each branch the untyped payload is
 * checked against the type that callback carries, and the branch returns quietly if the check
 * fails. Raw SDK entities are usually turned into SDK model objects on the calling thread, and the
 * listener calls are then posted to mainHandler so they run on that handler's thread. The class
 * keeps no state of its own. Listeners, handler and manager are passed in on every call, and
 * because listeners is a CopyOnWriteArrayList each posted loop walks a snapshot taken when the
 * loop starts. handleFactoryBCallback covers only a subset of the callback types that
 * handleCodingCallback handles.
 */
package com.ant.glasses.sdk

import android.bluetooth.BluetoothDevice
import android.os.Handler
import com.ant.glasses.sdk.enums.IPCState
import com.ant.glasses.sdk.listener.DeviceListener
import com.ant.glasses.sdk.model.FilePacket
import com.ant.glasses.sdk.model.IPCException
import com.ant.glasses.sdk.model.IPCStoresInfo
import com.ant.glasses.sdk.model.IPCWifiInfo
import com.ant.glasses.sdk.model.KeywordAwake
import com.ant.glasses.sdk.model.RecordPacket
import com.mpaas.mas.adapter.api.MPLogger
import com.valrevia.smable3.entity.BleDeviceInfo
import com.valrevia.smable3.entity.BleIPCException
import com.valrevia.smable3.entity.BleIPCOTAState
import com.valrevia.smable3.entity.BleIPCState
import com.valrevia.smable3.entity.BleIPCStoresInfo
import com.valrevia.smable3.entity.BleIPCWifiInfo
import com.valrevia.smable3.entity.BleReceiveFilePacket
import com.valrevia.smable3.entity.BleSGKeywordAwake
import com.valrevia.smable3.entity.BleRecordControl
import com.valrevia.smable3.entity.BleRecordPacket
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 设备回调处理器
 */
internal class DeviceCallbackHandler {
    
    companion object {
        /**
         * Log tag shared by every MPLogger call in both handlers.
         */
        private const val TAG = "Glasses_DeviceCallbackHandler_"
    }

    /**
     * 处理 CodingSDK 回调
     */
    internal fun handleCodingCallback(
        type: CodingSDKImpl.CallbackType,
        data: Any?,
        listeners: CopyOnWriteArrayList<DeviceListener>,
        mainHandler: Handler,
        manager: AntGlassesManager
    ) {
        // Chooses one branch per callback type. A `?: return` inside a branch leaves the whole
        // function, so a payload of the wrong type or a null payload drops the event with no log,
        // unless the branch logs before checking. Casting, conversion and logging happen on the
        // caller's thread, and only the listener calls and some manager calls are deferred to
        // mainHandler.
        when (type) {
            CodingSDKImpl.CallbackType.POWER -> {
                // Uses a null check rather than `?: return`, with the same effect: a non-Int
                // payload posts nothing.
                val state = data as? Int
                if (state != null) {
                    mainHandler.post {
                        for (listener in listeners) {
                            listener.onPowerChanged(state)
                        }
                        // The power level is synced to the manager inside the same posted
                        // runnable, after every listener has been told, so it also runs on the
                        // main handler's thread.
                        manager.syncPowerToClassicBluetooth(state)
                    }
                }
            }
            CodingSDKImpl.CallbackType.FIRMWARE_VERSION -> {
                val version = data as? String ?: return
                mainHandler.post {
                    for (listener in listeners) {
                        listener.onFirmwareVersion(version)
                    }
                }
            }
            CodingSDKImpl.CallbackType.DEVICE_CONNECTED -> {
                // Coding SDK的设备连接回调
                val device = data as? BluetoothDevice ?: return
                // Listeners get onConnected before the manager is handed the device, so inside
                // onConnected the manager has not yet been given this device by this handler.
                // After that, the device time and time zone are pushed.
                mainHandler.post {
                    for (listener in listeners) {
                        listener.onConnected(device)
                    }
                    manager.setConnectedDevice(device)
                    manager.setDeviceTime()
                    manager.setDeviceTimeZone()
                }
            }
            CodingSDKImpl.CallbackType.SESSION_STATE -> {
                // Coding SDK的会话状态回调
                val isConnected = data as? Boolean ?: return
                // The list is walked twice so that every listener sees the session state change
                // before any listener gets onDisconnected. onDisconnected is sent only when the
                // state is false.
                mainHandler.post {
                    for (listener in listeners) {
                        listener.onSessionStateChanged(isConnected)
                    }
                    if (!isConnected) {
                        for (listener in listeners) {
                            listener.onDisconnected()
                        }
                    }
                }
            }
            CodingSDKImpl.CallbackType.DEVICE_CONNECTING -> {
                // Coding SDK的设备连接中回调
                val isConnecting = data as? Boolean ?: return
                mainHandler.post {
                    for (listener in listeners) {
                        listener.onDeviceConnecting(isConnecting)
                    }
                }
            }
            CodingSDKImpl.CallbackType.IPC_STATE -> {
                // Coding SDK的IPC状态变化回调
                val rawState = data as? BleIPCState ?: return
                // The raw state is converted before posting, so the log line and the conversion
                // run on the caller's thread.
                val state = IPCState.fromRawState(rawState)
                MPLogger.info(TAG, "IPC 状态变化：mState=${rawState.mState}, state=${state.name}")
                mainHandler.post {
                    for (listener in listeners) {
                        listener.onIPCStateChanged(state)
                    }
                }
            }
            CodingSDKImpl.CallbackType.IPC_OTA_STATE -> {
                // IPC OTA状态更新回调
                val otaState = data as? BleIPCOTAState ?: return
                val mState = otaState.mState
                val mProgress = otaState.mProgress
                MPLogger.info(TAG, "收到 IPC_OTA_STATE 回调，state: $otaState, mState=$mState, mProgress=$mProgress")
                // Unlike most branches, the raw BleIPCOTAState is handed to listeners unconverted.
                mainHandler.post {
                    for (listener in listeners) {
                        listener.onIPCOTAStateUpdate(otaState)
                    }
                }
                // This call is not posted, so it runs on the caller's thread at once and may
                // finish before any listener has received onIPCOTAStateUpdate.
                manager.handleIPCOTAStateUpdate(otaState)
            }
            CodingSDKImpl.CallbackType.STORAGE_INFO -> {
                val rawInfo = data as? BleIPCStoresInfo ?: return
                // STORAGE_INFO, READ_IPC_STORES_INFO and IPC_STORES_INFO_UPDATE all take a
                // BleIPCStoresInfo and convert it the same way. They differ only in which listener
                // method they call and in their debug logging.
                val info = IPCStoresInfo.fromRawInfo(rawInfo)
                mainHandler.post {
                    for (listener in listeners) {
                        listener.onStorageInfoChanged(info)
                    }
                }
            }
            CodingSDKImpl.CallbackType.READ_IPC_STORES_INFO -> {
                // Coding SDK的IPC存储信息回调
                val rawInfo = data as? BleIPCStoresInfo ?: return
                val info = IPCStoresInfo.fromRawInfo(rawInfo)
                MPLogger.debug(TAG, "转换后的 info: $info")
                mainHandler.post {
                    for (listener in listeners) {
                        MPLogger.debug(TAG, "触发 listener: $listener")
                        listener.onReadIPCStoresInfo(info)
                    }
                }
            }
            CodingSDKImpl.CallbackType.IPC_STORES_INFO_UPDATE -> {
                // Coding SDK的IPC存储信息更新回调（设备上报）
                val rawInfo = data as? BleIPCStoresInfo ?: return
                MPLogger.debug(TAG, "收到 IPC_STORES_INFO_UPDATE 回调，rawInfo: $rawInfo")
                val info = IPCStoresInfo.fromRawInfo(rawInfo)
                MPLogger.debug(TAG, "转换后的 info: $info")
                mainHandler.post {
                    // The count is logged when the runnable runs, so it reflects the list at that
                    // moment, not at the time of the callback.
                    MPLogger.debug(TAG, "准备触发 onIPCStoresInfoUpdate，listeners 数量：${listeners.size}")
                    for (listener in listeners) {
                        listener.onIPCStoresInfoUpdate(info)
                    }
                }
            }
            CodingSDKImpl.CallbackType.IPC_WIFI_INFO -> {
                // Coding SDK的WiFi信息变化回调
                val rawInfo = data as? BleIPCWifiInfo ?: return
                // The converted value is a whole IPCWifiInfo. Its nested state enum is what gets
                // logged.
                val state = IPCWifiInfo.fromRawInfo(rawInfo)
                MPLogger.info(TAG, "IPC WiFi 信息更新：mState=${rawInfo.mState}, state=${state.state.name}")
                mainHandler.post {
                    for (listener in listeners) {
                        listener.onIPCWifiInfoChanged(state)
                    }
                }
            }
            CodingSDKImpl.CallbackType.IPC_EXCEPTION -> {
                val rawException = data as? BleIPCException ?: return
                MPLogger.debug(TAG, "IPC rawException异常：$rawException")
                // This local `type` shadows the callback-type parameter inside this branch. Here
                // it holds the device error code, and mType is its subtype.
                val type = rawException.mCode
                val subType = rawException.mType
                // 将设备异常码（及子类型）映射为 IPCException 的异常码，未识别的为 0
                val code = when (type) {
                    19 -> {
                        when (subType) {
                            1 -> 1
                            2 -> 2
                            4 -> 3
                            5 -> 6
                            8 -> 5
                            10 -> 4
                            else -> 0
                        }
                    }
                    17 -> 9
                    18 -> 10
                    32 -> 13
                    1, 2 -> 14
                    3, 4, 5, 6, 7, 8 -> 8
                    20 -> 11
                    21 -> 12
                    22 -> 7
                    else -> 0
                }
                // The mapped code is paired with an empty message, and the original subtype is
                // passed on unchanged, whatever the code was.
                val exception = IPCException.fromRawException(code, "", subType)
                val mCode = (data as BleIPCException).mCode
                MPLogger.debug(TAG, "IPC 异常：$exception, data.code : $mCode, BleIPCException.CODE_BATTERY_LOW : 19")
                mainHandler.post {
                    for (listener in listeners) {
                        listener.onIPCExceptionChanged(exception)
                    }
                }
            }
            CodingSDKImpl.CallbackType.SG_SET -> {
                // There is no type check here, so the payload, including null, reaches
                // onSGSetChanged as it came and is never dropped.
                mainHandler.post {
                    for (listener in listeners) {
                        listener.onSGSetChanged(data)
                    }
                }
            }
            CodingSDKImpl.CallbackType.KEYWORD_AWAKE -> {
                val raw = data as? BleSGKeywordAwake ?: return
                // The single wake-word string is wrapped in a list and dropped if it is empty.
                // Listeners therefore get either one word or an empty list, never a list holding
                // "".
                val awake = KeywordAwake(listOf(raw.mWakeWords).filter { it.isNotEmpty() })
                mainHandler.post {
                    for (listener in listeners) {
                        listener.onKeywordAwakeChanged(awake)
                    }
                }
            }
            CodingSDKImpl.CallbackType.SG_TEST -> {
                val listenersCount = listeners.size
                MPLogger.debug(TAG, "收到 SG_TEST 回调，data: $data, listeners 数量：$listenersCount")
                // An empty listener list is only logged. The runnable is still posted and simply
                // finds nothing to call, and a listener added before it runs would still be
                // called.
                if (listeners.isEmpty()) {
                    MPLogger.warn(TAG, "警告：没有监听器注册，无法回调 onSGTestUpdate")
                }
                mainHandler.post {
                    for (listener in listeners) {
                        MPLogger.debug(TAG, "触发 onSGTestUpdate: $listener")
                        listener.onSGTestUpdate(data)
                    }
                }
            }
            CodingSDKImpl.CallbackType.RECORD_CONTROL -> {
                // RECORD_CONTROL and RECORD_CONTROL_UPDATE both deliver the raw BleRecordControl
                // to onRecordControlChanged. They differ only in log level and detail.
                val recordControl = data as? BleRecordControl ?: return
                MPLogger.debug(TAG, "RECORD_CONTROL 回调: mState=${recordControl.mState}, mType=${recordControl.mType}")
                mainHandler.post {
                    for (listener in listeners) {
                        listener.onRecordControlChanged(recordControl)
                    }
                }
            }
            CodingSDKImpl.CallbackType.RECORD_CONTROL_UPDATE -> {
                val recordControl = data as? BleRecordControl ?: return
                MPLogger.info(TAG, "RECORD_CONTROL_UPDATE 回调: mState=${recordControl.mState}, mType=${recordControl.mType}, listeners数量=${listeners.size}")
                mainHandler.post {
                    MPLogger.info(TAG, "准备触发 onRecordControlChanged")
                    for (listener in listeners) {
                        MPLogger.info(TAG, "触发 listener: ${listener.javaClass.simpleName}")
                        listener.onRecordControlChanged(recordControl)
                    }
                }
            }
            CodingSDKImpl.CallbackType.RECORD_PACKET -> {
                val rawPacket = data as? BleRecordPacket
                val listenersCount = listeners.size
                MPLogger.debug(TAG, "收到 RECORD_PACKET 回调，rawPacket: $rawPacket, listeners 数量：$listenersCount")
                // Unlike the other branches, a wrong payload type here is logged as an error, with
                // the actual class name, before the event is dropped.
                if (rawPacket == null) {
                    MPLogger.error(TAG, "RECORD_PACKET 数据类型错误，期望 BleRecordPacket，实际：${data?.javaClass?.name}")
                    return
                }
                // 转换为 RecordPacket，使用 mPacket 作为 data，设置 timestamp 和包含 mStatus
                val recordPacket = RecordPacket(
                    data = rawPacket.mPacket ?: ByteArray(0),
                    timestamp = System.currentTimeMillis(),
                    mStatus = rawPacket.mStatus,
                    mPacket = rawPacket.mPacket
                )
                MPLogger.debug(TAG, "转换后的 recordPacket: ${recordPacket.data.size} bytes, mStatus: ${recordPacket.mStatus}")
                mainHandler.post {
                    for (listener in listeners) {
                        listener.onReceiveRecordPacket(recordPacket)
                    }
                }
            }
            CodingSDKImpl.CallbackType.DEVICE_OP_UPDATE -> {
                // 设备操作触发更新回调
                val state = data as? Int ?: return
                MPLogger.debug(TAG, "收到 DEVICE_OP_UPDATE 回调，state: $state")
                mainHandler.post {
                    for (listener in listeners) {
                        listener.onDeviceOpUpdate(state)
                    }
                }
            }
            CodingSDKImpl.CallbackType.WEAR_WAY_UPDATE -> {
                // 佩戴方式状态回调
                val state = data as? Int ?: return
                MPLogger.debug(TAG, "收到 WEAR_WAY_STATE 回调，state: $state")
                mainHandler.post {
                    for (listener in listeners) {
                        listener.onWearWayUpdate(state)
                    }
                }
            }
            CodingSDKImpl.CallbackType.IPC_VERSION -> {
                // IPC版本号回调
                val version = data as? String ?: return
                MPLogger.debug(TAG, "收到 IPC_VERSION 回调，version: $version")
                mainHandler.post {
                    for (listener in listeners) {
                        listener.onReadIPCVersion(version)
                    }
                }
            }
            CodingSDKImpl.CallbackType.IDENTITY_CREATE -> {
                mainHandler.post {
                    for (listener in listeners) {
                        // Success is always reported as true. A null payload is passed on as null
                        // device info.
                        listener.onIdentityCreate(true, data as BleDeviceInfo?)
                    }
                }
            }
            CodingSDKImpl.CallbackType.IDENTITY_DELETE -> {
                // Both identity-delete branches drop any payload that is not a Boolean. They
                // differ only in the listener method they call.
                val isSuccess = data as? Boolean ?: return
                mainHandler.post {
                    for (listener in listeners) {
                        listener.onIdentityDelete(isSuccess)
                    }
                }
            }
            CodingSDKImpl.CallbackType.IDENTITY_DELETE_BY_DEVICE -> {
                val isSuccess = data as? Boolean ?: return
                mainHandler.post {
                    for (listener in listeners) {
                        listener.onIdentityDeleteByDevice(isSuccess)
                    }
                }
            }
            CodingSDKImpl.CallbackType.FILE_PACKET -> {
                // 文件接收回调
                val raw = data as? BleReceiveFilePacket ?: return
                // The file name is built from mTime with ".jpg" added, so an mTime of 42 becomes
                // "42.jpg". The type is always "jpg", and the size is widened to Long.
                val filePacket = FilePacket("${raw.mTime}.jpg", raw.mFileSize.toLong(), "jpg", raw.mFileContent)
                mainHandler.post {
                    for (listener in listeners) {
                        listener.onReceiveFilePacket(filePacket)
                    }
                }
            }
            else -> {
                // Any Coding callback type without a branch is only logged at debug level and
                // reaches no listener.
                MPLogger.debug(TAG, "未处理的回调类型：$type")
            }
        }
    }

    /**
     * 处理 FactoryB 回调
     */
    internal fun handleFactoryBCallback(
        type: FactoryBDeviceAdapterTemplate.CallbackType,
        data: Any?,
        listeners: CopyOnWriteArrayList<DeviceListener>,
        mainHandler: Handler,
        manager: AntGlassesManager
    ) {
        // Only six callback types are handled here. Every other FactoryB type ends in the empty
        // else branch with no log.
        when (type) {
            FactoryBDeviceAdapterTemplate.CallbackType.POWER -> {
                val state = data as? Int
                if (state != null) {
                    mainHandler.post {
                        for (listener in listeners) {
                            listener.onPowerChanged(state)
                        }
                        // This matches the Coding path: listeners first, then the power sync, in
                        // one runnable on the main handler's thread.
                        manager.syncPowerToClassicBluetooth(state)
                    }
                }
            }
            FactoryBDeviceAdapterTemplate.CallbackType.FIRMWARE_VERSION -> {
                val version = data as? String ?: return
                mainHandler.post {
                    for (listener in listeners) {
                        listener.onFirmwareVersion(version)
                    }
                }
            }
            FactoryBDeviceAdapterTemplate.CallbackType.IDENTITY_CREATE -> {
                mainHandler.post {
                    for (listener in listeners) {
                        // Same as the Coding branch: success is fixed at true, and the payload is
                        // handed on as nullable BleDeviceInfo.
                        listener.onIdentityCreate(true, data as BleDeviceInfo?)
                    }
                }
            }
            FactoryBDeviceAdapterTemplate.CallbackType.DEVICE_CONNECTED -> {
                // FactoryB的设备连接回调
                val device = data as? BluetoothDevice ?: return
                mainHandler.post {
                    for (listener in listeners) {
                        listener.onConnected(device)
                        // Unlike the Coding path, each listener also gets
                        // onSessionStateChanged(true), right after its own onConnected and before
                        // the next listener is called. The manager is only updated once the loop
                        // ends.
                        listener.onSessionStateChanged(true)
                    }
                    manager.setConnectedDevice(device)
                    manager.setDeviceTime()
                    manager.setDeviceTimeZone()
                }
            }
            FactoryBDeviceAdapterTemplate.CallbackType.SESSION_STATE -> {
                // FactoryB的会话状态回调
                val isConnected = data as? Boolean ?: return
                mainHandler.post {
                    // Same two-pass order as the Coding SESSION_STATE branch: every state change
                    // is delivered first, then onDisconnected is sent only when the state is
                    // false.
                    for (listener in listeners) {
                        listener.onSessionStateChanged(isConnected)
                    }
                    if (!isConnected) {
                        for (listener in listeners) {
                            listener.onDisconnected()
                        }
                    }
                }
            }
            FactoryBDeviceAdapterTemplate.CallbackType.DEVICE_CONNECTING -> {
                // FactoryB的设备连接中回调
                val isConnecting = data as? Boolean ?: return
                // The connecting flag is passed through unchanged. A payload that is not a Boolean
                // is dropped before posting.
                mainHandler.post {
                    for (listener in listeners) {
                        listener.onDeviceConnecting(isConnecting)
                    }
                }
            }
            else -> {
                // 其他回调FactoryB不支持，忽略
            }
        }
    }
}
