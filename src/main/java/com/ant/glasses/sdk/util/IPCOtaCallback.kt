package com.ant.glasses.sdk.util

import com.ant.glasses.sdk.model.IPCOTALocalState
import com.valrevia.smable3.entity.BleIPCOTAState

/**
 * IPC OTA 回调接口
 */
interface IPCOtaCallback {
    /**
     * 设备状态更新
     * @param state 设备 OTA 状态
     */
    fun onDeviceStateUpdate(state: BleIPCOTAState)

    /**
     * 本地状态更新
     * @param state 本地 OTA 状态
     */
    fun onLocalStateUpdate(state: IPCOTALocalState)

    /**
     * WiFi 连接成功
     */
    fun onWifiConnected()

    /**
     * 设备准备就绪
     */
    fun onDeviceReady()

    /**
     * OTA 失败
     * @param error 错误信息
     */
    fun onOtaFailed(error: String)
}
