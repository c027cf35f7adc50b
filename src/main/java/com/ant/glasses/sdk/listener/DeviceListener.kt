package com.ant.glasses.sdk.listener

import android.bluetooth.BluetoothDevice
import com.ant.glasses.sdk.enums.IPCState
import com.ant.glasses.sdk.model.FilePacket
import com.ant.glasses.sdk.model.IPCException
import com.ant.glasses.sdk.model.IPCStoresInfo
import com.ant.glasses.sdk.model.IPCWifiInfo
import com.ant.glasses.sdk.model.KeywordAwake
import com.ant.glasses.sdk.model.RecordPacket
import com.valrevia.smable3.entity.BleDeviceInfo
import com.valrevia.smable3.entity.BleIPCOTAState
import com.valrevia.smable3.entity.BleRecordControl

/**
 * 设备监听器接口
 */
interface DeviceListener {

    /**
     * 蓝牙连接状态改变
     * @param isConnected true 已连接，false 未连接
     */
    fun onSessionStateChanged(isConnected: Boolean) {}

    /**
     * 开始连接设备
     */
    fun onDeviceConnecting(status: Boolean) {}

    /**
     * 连接成功回调
     * @param device 已连接的蓝牙设备
     */
    fun onConnected(device: BluetoothDevice) {}

    /**
     * 断开连接回调
     */
    fun onDisconnected() {}

    /**
     * 身份创建成功回调
     */
    fun onIdentityCreate(status: Boolean, deviceInfo: BleDeviceInfo?) {}

    /**
     * 身份删除回调
     */
    fun onIdentityDeleteByDevice(isDevice: Boolean) {}


    /**
     * Every callback in this interface has an empty default body, so an implementation overrides
     * only the events it handles. Unlike onIdentityDeleteByDevice, this one carries a status flag.
     */
    fun onIdentityDelete(status: Boolean) {}


    /**
     * 关键词唤醒回调
     */
    fun onKeywordAwakeChanged(keyword: KeywordAwake) {}

    /**
     * IPC (摄像头) 状态改变回调
     * @param state IPC 状态枚举
     */
    fun onIPCStateChanged(state: com.ant.glasses.sdk.enums.IPCState) {}

    /**
     * 录制控制状态改变回调
     */
    fun onRecordControlChanged(control: BleRecordControl) {}

    /**
     * IPC 存储信息更新回调
     */
    fun onStorageInfoChanged(info: IPCStoresInfo) {}

    /**
     * 电量变化回调
     * @param power 电量
     */
    fun onPowerChanged(power: Int) {}


    /**
     * The payload is typed Any? and can be null, so an implementation must check its runtime type
     * before using it.
     */
    fun onSGTestUpdate(test: Any?) {}


    /**
     * This takes the same untyped, nullable payload as onSGTestUpdate, so the same type check
     * applies.
     */
    fun onSGSetChanged(set: Any?) {}

    /**
     *设备操作状态更新
     */
    fun onDeviceOpUpdate(state: Int) {}


    /**
     *佩戴方式状态
     */
    fun onWearWayUpdate(state: Int) {}


    /**
     * 录制数据包接收回调
     * @param recordPacket 录制数据包
     */
    fun onReceiveRecordPacket(recordPacket: RecordPacket) {}

    /**
     * 读取到固件版本回调
     * @param version 固件版本号
     */
    fun onFirmwareVersion(version: String) {}

    /**
     * IPC WIFI 信息改变回调
     * @param info WIFI 信息
     */
    fun onIPCWifiInfoChanged(info: IPCWifiInfo) {}

    /**
     * IPC 存储信息更新回调
     * @param info 存储信息
     */
    fun onIPCStoresInfoUpdate(info: IPCStoresInfo) {}

    /**
     * 读取到 IPC 版本号回调
     * @param version IPC 版本号
     */
    fun onReadIPCVersion(version: String) {}

    /**
     * 读取到 IPC 存储信息回调
     * @param info IPC 存储信息
     */
    fun onReadIPCStoresInfo(info: IPCStoresInfo) {}

    /**
     * 收到文件数据包回调
     * @param filePacket 文件数据包
     */
    fun onReceiveFilePacket(filePacket: FilePacket) {}

    /**
     * IPC 异常信息改变回调
     * @param exception IPC 异常信息
     */
    fun onIPCExceptionChanged(exception: IPCException) {}

    /**
     * IPC OTA 状态更新回调
     * @param state IPC OTA 状态
     */
    fun onIPCOTAStateUpdate(state: BleIPCOTAState) {}
}
