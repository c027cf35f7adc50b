/*
 * A process-wide singleton that binds to VoiceChatService and forwards calls to it. Fragment
 * callbacks and event listeners registered before the binding completes are queued, then replayed
 * in onServiceConnected before VoiceChatInitializer.onServiceConnected runs. Each forwarding
 * method does nothing until initialize has bound the service. start and stop control the service's
 * lifetime separately from the binding, and destroy unbinds and empties the callback queue.
 */
package com.melvonex.antling.aichat

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder

import com.melvonex.antling.aichat.VoiceChatService.FragmentCallback
import com.mpaas.mas.adapter.api.MPLogger

import kotlinx.coroutines.flow.StateFlow

class VoiceChatManager private constructor() {

    companion object {
        private const val TAG = "VoiceChatManager"

        /**
         * Volatile and the second null check inside synchronized together ensure that every thread
         * sees one fully built instance.
         */
        @Volatile
        private var instance: VoiceChatManager? = null

        fun getInstance(): VoiceChatManager {
            return instance ?: synchronized(this) {
                instance ?: VoiceChatManager().also { instance = it }
            }
        }
    }

    /**
     * This is null until onServiceConnected, and it is reset on disconnect or destroy.
     */
    var service: VoiceChatService? = null
        private set
    private var isBound = false
    private var serviceConnection: ServiceConnection? = null
    // 服务就绪状态和待注册回调队列
    private var isServiceReady = false
    /**
     * Only callbacks registered while the service is not ready are added here, and equal callbacks
     * are skipped.
     */
    private val pendingCallbacks: MutableList<FragmentCallback> = mutableListOf()
    // 服务绑定前注册的事件监听器，绑定后补注册
    private val pendingEventListeners: MutableList<(VoiceChatEvent) -> Unit> = mutableListOf()

    /**
     * This is null before binding, so it cannot be collected until the service connects.
     */
    val state: StateFlow<VoiceChatState>?
        get() = service?.state

    fun registerEventListener(listener: (VoiceChatEvent) -> Unit) {
        // When the service is bound, the listener is registered directly. Otherwise it is queued
        // until onServiceConnected registers it.
        service?.registerEventListener(listener) ?: synchronized(pendingEventListeners) { pendingEventListeners.add(listener) }
    }

    fun unregisterEventListener(listener: (VoiceChatEvent) -> Unit) {
        service?.unregisterEventListener(listener)
        // The listener is also removed from the queue, because it may still be waiting there if
        // the service has not connected yet.
        synchronized(pendingEventListeners) { pendingEventListeners.remove(listener) }
    }

    fun initialize(context: Context) {
        // A non-null serviceConnection means a binding was already requested, so repeat calls
        // return early until destroy releases it.
        if (isBound || serviceConnection != null) return
        MPLogger.info(TAG, "initialize")

        serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, binder: IBinder?) {
                MPLogger.info(TAG, "onServiceConnected")
                // The cast throws ClassCastException unless the binder is
                // VoiceChatService.LocalBinder.
                val localBinder = binder as VoiceChatService.LocalBinder
                service = localBinder.getService()
                isBound = true
                isServiceReady = true

                // 服务就绪后，强制重新注册所有待处理的回调
                MPLogger.info(TAG, "强制重新注册所有待处理的回调，当前队列大小：${pendingCallbacks.size}")
                // Replays every queued callback. The list is kept, so each reconnect replays it
                // again; only destroy or unregisterFragmentCallback empties it.
                synchronized(pendingCallbacks) {
                    pendingCallbacks.forEach { callback ->
                        MPLogger.info(TAG, "重新注册 Fragment 回调：$callback")
                        service?.registerFragmentCallback(callback)
                    }
                    // 队列保留，不在此清空
                }
                synchronized(pendingEventListeners) {
                    pendingEventListeners.forEach { service?.registerEventListener(it) }
                    // Unlike fragment callbacks, listeners are dropped after one replay, so a
                    // later reconnect does not register them again.
                    pendingEventListeners.clear()
                }

                VoiceChatInitializer.onServiceConnected.invoke()
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                MPLogger.info(TAG, "onServiceDisconnected")
                service = null
                isBound = false
                // With this flag false, later registerFragmentCallback calls go to the queue.
                isServiceReady = false
            }
        }
        val intent = Intent(context, VoiceChatService::class.java)
        // BIND_AUTO_CREATE creates the service if it is not running. Making it a foreground
        // service is left to start.
        context.bindService(
            intent,
            serviceConnection!!,
            Context.BIND_AUTO_CREATE
        )
    }

    fun start(context: Context) {
        val intent = Intent(context, VoiceChatService::class.java)
        // From API 26 (O), startForegroundService is used, and the service must then call
        // startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
            MPLogger.info(TAG, "startForegroundService")
        } else {
            context.startService(intent)
            MPLogger.info(TAG, "startService")
        }
    }

    fun stop(context: Context) {
        MPLogger.info(TAG, "stopService")
        context.stopService(Intent(context, VoiceChatService::class.java))
    }

    fun destroy(context: Context) {
        MPLogger.info(TAG, "destroy: isBound=$isBound, service=$service")
        // serviceConnection can be set while isBound is still false because the bind is pending,
        // so both are checked.
        if (isBound || serviceConnection != null) {
            try {
                serviceConnection?.let {
                    context.unbindService(it)
                    MPLogger.info(TAG, "成功解绑服务")
                }
                isBound = false
            } catch (e: IllegalArgumentException) {
                MPLogger.error(TAG, "解绑服务时发生异常（可能已被系统解绑）: ${e.message}")
                isBound = false
            } catch (e: Exception) {
                MPLogger.error(TAG, "解绑服务时发生未知异常：${e.message}")
                isBound = false
            }
            // Android does not call onServiceDisconnected for a voluntary unbind, so the fields
            // are reset here.
            service = null
            serviceConnection = null
        }

        // Only fragment callbacks are dropped; queued event listeners remain and are registered on
        // the next connection.
        synchronized(pendingCallbacks) {
            pendingCallbacks.clear()
        }
    }

    fun createConnect() {
        service?.createConnect()
    }

    fun disConnected() {
        service?.disConnected()
    }

    fun sendTextMessage(text: String) {
        service?.sendTextMessage(text)
    }

    fun setCloseWsByUser(isByUser: Boolean = false) {
        service?.setCloseWsByUser(isByUser)
    }

    fun registerFragmentCallback(callback: FragmentCallback) {
        MPLogger.info(
            TAG,
            "registerFragmentCallback: service == null is ${service == null}, isServiceReady = $isServiceReady"
        )
        // 如果服务已就绪且不为空，直接注册
        if (isServiceReady && service != null) {
            service?.registerFragmentCallback(callback)
        } else {
            MPLogger.info(TAG, "服务尚未就绪，将回调加入待处理队列")
            synchronized(pendingCallbacks) {
                if (!pendingCallbacks.contains(callback)) {
                    pendingCallbacks.add(callback)
                }
            }
        }
    }

    /**
     * The service call takes no argument, so it clears whatever callback the service holds and
     * also every queued callback.
     */
    fun unregisterFragmentCallback() {
        MPLogger.info(TAG, "unregisterFragmentCallback")
        service?.unregisterFragmentCallback()
        // 同时清空 pendingCallbacks
        synchronized(pendingCallbacks) {
            pendingCallbacks.clear()
        }
        MPLogger.info(TAG, "已清空 pendingCallbacks 队列")
    }
}
