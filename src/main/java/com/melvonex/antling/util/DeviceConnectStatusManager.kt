/*
 * Holds the last known glasses state (connection, battery, storage info, IPC state, pairing and
 * keyword wake-up) in one process-wide object and passes changes on to registered
 * DeviceConnectStatusListener instances. Each setter logs the incoming value and stores it. It
 * calls its notify method only when the new value differs from the stored one by equality. A newly
 * registered listener is immediately given all six current values, so it does not have to read the
 * getters first. Notification iterates a copy-on-write list, so a listener may register or
 * unregister from inside a callback without breaking the loop.
 */
package com.melvonex.antling.util

import com.ant.glasses.sdk.enums.IPCState
import com.ant.glasses.sdk.model.IPCStoresInfo
import com.ant.glasses.sdk.model.KeywordAwake
import com.mpaas.mas.adapter.api.MPLogger
import java.util.concurrent.CopyOnWriteArrayList

object DeviceConnectStatusManager {

    private const val TAG = "GLASS_DeviceConnectStatusManager_"
    
    /**
     * Readable from anywhere but changed only through setConnectionState, so every change passes
     * the change check and notification.
     */
    var isConnected: Boolean = false
        private set
    
    // 电量百分比 (0-100)
    private var batteryLevel: Int = 0
    
    // IPC 启动关闭状态
    private var ipcState: IPCState = IPCState.STATE_IPC_CLOSE
    

    private var storesInfo: IPCStoresInfo? = null

    var isPaired: Boolean = false
        private set

    private var keywordAwake: KeywordAwake? = null
    

    /**
     * Each add or remove copies the backing array, while forEach walks a snapshot, which suits a
     * small set that is iterated on every state change.
     */
    private val listeners = CopyOnWriteArrayList<DeviceConnectStatusListener>()

    fun setConnectionState(connected: Boolean) {
        MPLogger.debug(TAG, "setConnectionState: $connected")
        // Captured before overwriting so the comparison below sees the previous value; setting
        // false when the stored value is already false stores it again but notifies nobody.
        val oldValue = isConnected
        isConnected = connected
        
        // 状态改变时通知监听器
        if (oldValue != connected) {
            notifyConnectionStateChanged(connected)
        }
    }

    fun setBatteryLevel(level: Int) {
        MPLogger.debug(TAG, "setBatteryLevel: $level")
        val oldValue = batteryLevel
        // Out-of-range input is clamped before it is stored and compared: 130 becomes 100 and -5
        // becomes 0, so if the stored level is already 100, a report of 130 notifies nobody.
        val clampedLevel = level.coerceIn(0, 100)
        batteryLevel = clampedLevel
        
        // 状态改变时通知监听器
        if (oldValue != clampedLevel) {
            notifyBatteryLevelChanged(clampedLevel)
        }
    }

    fun setStoresInfo(info: IPCStoresInfo?) {
        MPLogger.debug(TAG, "setStoresInfo: $info")
        val oldValue = storesInfo
        storesInfo = info
        
        // 状态改变时通知监听器
        if (oldValue != info) {
            // The != check uses IPCStoresInfo's equals, so a new object equal to the stored one
            // triggers no callback; passing null after a non-null value does notify with null.
            notifyStoresInfoChanged(info)
        }
    }

    fun setIPCState(state: IPCState) {
        MPLogger.debug(TAG, "setIPCState: $state")
        val oldValue = ipcState
        ipcState = state
        
        // 状态改变时通知监听器
        if (oldValue != state) {
            notifyIPCStateChanged(state)
        }
    }
    
    fun setPairedState(paired: Boolean) {
        MPLogger.debug(TAG, "setPairedState: $paired")
        val oldValue = isPaired
        isPaired = paired
        
        // 状态改变时通知监听器
        if (oldValue != paired) {
            notifyPairedStateChanged(paired)
        }
    }
    
    fun setKeywordAwake(keyword: KeywordAwake?) {
        MPLogger.debug(TAG, "setKeywordAwake: $keyword")
        val oldValue = keywordAwake
        keywordAwake = keyword
        
        // 状态改变时通知监听器
        if (oldValue != keyword) {
            notifyKeywordAwakeChanged(keyword)
        }
    }

    /**
     * Returns the stored value directly; it always lies in 0..100 because setBatteryLevel clamps
     * before storing.
     */
    fun getBatteryLevel(): Int = batteryLevel

    fun getStoresInfo(): IPCStoresInfo? = storesInfo

    fun getIPCState(): IPCState = ipcState

    fun getKeywordAwake(): KeywordAwake? = keywordAwake

    fun registerDeviceListener(listener: DeviceConnectStatusListener) {
        // A listener that is already registered is ignored by the equals-based contains check, and
        // so is the replay below.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            MPLogger.debug(TAG, "registerDeviceListener, listener count: ${listeners.size}")

            // Replays the current values in this fixed order on the caller's thread; these calls
            // have no try/catch, so an exception from the listener reaches the caller after the
            // listener has already been added.
            listener.onConnectionStateChanged(isConnected)
            listener.onBatteryLevelChanged(batteryLevel)
            listener.onStoresInfoChanged(storesInfo)
            listener.onIPCStateChanged(ipcState)
            listener.onPairedStateChanged(isPaired)
            listener.onKeywordAwakeChanged(keywordAwake)
        }
    }
    
    /**
     * 注销监听器
     */
    fun unregisterDeviceListener(listener: DeviceConnectStatusListener) {
        // remove returns false for a listener that was never registered, and then nothing is
        // logged.
        if (listeners.remove(listener)) {
            MPLogger.debug(TAG, "unregisterDeviceListener, listener count: ${listeners.size}")
        }
    }
    
    /**
     * 注销所有监听器
     */
    fun unregisterAllListeners() {
        // The size is read before clearing so the log can report how many listeners were dropped.
        val count = listeners.size
        listeners.clear()
        MPLogger.debug(TAG, "unregisterAllListeners, removed $count listeners")
    }
    
    /**
     * 通知连接状态改变
     */
    private fun notifyConnectionStateChanged(connected: Boolean) {
        // Each listener is called inside its own try/catch, so one that throws is logged and the
        // rest still receive the change; the five notify methods below repeat this pattern.
        listeners.forEach { listener ->
            try {
                listener.onConnectionStateChanged(connected)
            } catch (e: Exception) {
                MPLogger.error(TAG, "notifyConnectionStateChanged error: $e")
            }
        }
    }
    
    /**
     * 通知电量改变
     */
    private fun notifyBatteryLevelChanged(level: Int) {
        listeners.forEach { listener ->
            try {
                listener.onBatteryLevelChanged(level)
            } catch (e: Exception) {
                MPLogger.error(TAG, "notifyBatteryLevelChanged error: $e")
            }
        }
    }
    
    /**
     * 通知存储信息改变
     */
    private fun notifyStoresInfoChanged(info: IPCStoresInfo?) {
        listeners.forEach { listener ->
            try {
                listener.onStoresInfoChanged(info)
            } catch (e: Exception) {
                MPLogger.error(TAG, "notifyStoresInfoChanged error: $e")
            }
        }
    }
    
    /**
     * 通知 IPC 状态改变
     */
    private fun notifyIPCStateChanged(state: IPCState) {
        listeners.forEach { listener ->
            try {
                listener.onIPCStateChanged(state)
            } catch (e: Exception) {
                MPLogger.error(TAG, "notifyIPCStateChanged error: $e")
            }
        }
    }
    
    /**
     * 通知配对状态改变
     */
    private fun notifyPairedStateChanged(paired: Boolean) {
        listeners.forEach { listener ->
            try {
                listener.onPairedStateChanged(paired)
            } catch (e: Exception) {
                MPLogger.error(TAG, "notifyPairedStateChanged error: $e")
            }
        }
    }
    
    /**
     * 通知关键词唤醒改变
     */
    private fun notifyKeywordAwakeChanged(keyword: KeywordAwake?) {
        listeners.forEach { listener ->
            try {
                listener.onKeywordAwakeChanged(keyword)
            } catch (e: Exception) {
                MPLogger.error(TAG, "notifyKeywordAwakeChanged error: $e")
            }
        }
    }
    
    /**
     * 获取监听器数量
     */
    fun getListenerCount(): Int = listeners.size
    
    /**
     * 检查是否有监听器
     */
    fun hasListeners(): Boolean = listeners.isNotEmpty()
}
