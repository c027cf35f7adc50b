package com.melvonex.antling.aichat

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.ant.glasses.sdk.AntGlassesManager
import com.ant.glasses.sdk.listener.DeviceListener
import com.melvonex.antling.analytics.AnalyticsManager
import com.melvonex.antling.event.EventBusHelper
import com.melvonex.antling.event.RegistServiceCallback
import com.melvonex.antling.model.VadConfig
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.MPaasSwitch
import com.melvonex.antling.tools.SPManager
import com.melvonex.antling.tools.VadDetector
import com.melvonex.antling.util.PerfTimer
import com.jieli.jl_audio_decode.opus.OpusManager
import com.mpaas.asr.utils.VoiceAgent
import com.mpaas.mas.adapter.api.MPLogger
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.component.BleHandleCallback
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class VoiceChatService : LifecycleService() {
    private val binder = LocalBinder()

    /* 内聚的 State */
    private val _state = MutableStateFlow(VoiceChatState())
    val state: StateFlow<VoiceChatState> = _state.asStateFlow()

    /* 事件监听器 */
    private val eventListeners = CopyOnWriteArrayList<(VoiceChatEvent) -> Unit>()
    private val mHandler = Handler(Looper.getMainLooper())
    var detector: VadDetector? = null
    private var mOpusManager: OpusManager? = null

    /**
     * Frames heard before speech begins. Guarded by its own monitor, which the speech-begin flush
     * holds while sending and clearing.
     */
    val audioCacheList = mutableListOf<ByteArray>()

    private var lastCommand = 0
    var isOnWear: Boolean = false

    var seq: Short = 0

    private var userId: String? = null // 登录ID，使用手机号

    // 控制语音回答打断触发冷却
    private var lastInterruptTime = 0L
    /**
     * At zero, the cooldown check in onSpeechBegin never skips a detection unless the clock moves
     * backwards.
     */
    private val interruptCooldown = 0L // 打断冷却时间，单位毫秒

    var voiceAgent: VoiceAgent? = null
    private var wsIsConnected = false // voiceAgent是否链接上
    var isTalking = false // 是否正在说话(vad点亮)
    private var hasSentCache = false
    private var isCloseWsByUser = false //是否用户手动关闭了voiceAgent链接
    private var isCreatingConnection = false
    private var isCurrentlyListening = false // 当前是否正在收音
    private var fragmentCallback: FragmentCallback? = null
    private var isChatHistoryLoaded = false // 历史数据是否已加载完成

    /* 手环事件 */
    private val bleHandleCallback = object : BleHandleCallback {
    }

    /* 眼镜事件 */
    private val deviceListener = object : DeviceListener {
    }

    /**
     * Fragment 回调接口
     */
    interface FragmentCallback {
        fun setHintString(awakeKey: String?)
        fun onMsgToast(msg: String)
        fun onListener(isListener: Boolean)
        fun onShowLoading(isShow: Boolean)
        fun onNewMessage(message: ChatMessage)
        fun onMessageUpdated(message: ChatMessage)
        fun onChatHistorySync(history: MutableList<ChatMessage>)
    }

    /**
     * 注册 Fragment 回调
     */
    fun registerFragmentCallback(callback: FragmentCallback) {
        this.fragmentCallback = callback
        updateState { it.copy(isFragmentRegistered = true) }
        MPLogger.info(TAG, "  - fragmentCallback(新)=${this.fragmentCallback != null}")

        // 如果当前正在收音，立即通知 Fragment
        if (isCurrentlyListening) {
            MPLogger.warn(TAG, "⚠️ 当前正在收音（isCurrentlyListening=true），立即通知 Fragment 开启收音动画")
            // Posted so onListener runs on the main thread whatever thread registration happened
            // on.
            mHandler.post {
                MPLogger.info(TAG, "在主线程中调用 fragmentCallback?.onListener(true)")
                fragmentCallback?.onListener(true)
            }
        } else {
            MPLogger.debug(TAG, "当前未在收音（isCurrentlyListening=false）")
        }

        // 如果历史数据已加载完成，立即通知 Fragment
        if (isChatHistoryLoaded) {
            MPLogger.info(TAG, "历史数据已加载完成，立即同步历史数据")
            syncChatHistoryToFragment()
        } else {
            MPLogger.info(TAG, "历史数据尚未加载完成，等待加载完成后同步")
            // 延迟一点时间再检查一次
            mHandler.postDelayed({
                if (isChatHistoryLoaded && fragmentCallback != null) {
                    MPLogger.info(TAG, "延迟同步历史数据到 Fragment")
                    syncChatHistoryToFragment()
                }
            }, 500) // 延迟 500ms
        }
    }

    /**
     * 取消注册 Fragment 回调
     */
    fun unregisterFragmentCallback() {
        MPLogger.info(TAG, "unregisterFragmentCallback")
        fragmentCallback = null
        updateState { it.copy(isFragmentRegistered = false) }
    }

    override fun onCreate() {
        super.onCreate()
        // Cleared in onDestroy. The companion field is @Volatile, so other threads see the current
        // reference.
        instance = this // 在onCreate中设置实例引用
        MPLogger.info(TAG, "VoiceChatService 创建")
        EventBusHelper.register(this)

        // 初始化音频播放模块
        initAudioTrack()
        try {
            // If construction fails, mOpusManager stays null and later calls on it are skipped
            // through the safe call.
            mOpusManager = OpusManager()
        } catch (e: Exception) {
            MPLogger.error(TAG, "OpusManager 初始化失败：${e.message}")
        }
        // 初始化VAD
        initVadDetector();
        // 初始化VoiceAgent
        initVoiceAgent()

        /* -------- 眼镜 & 手环事件 -------- */
        AntGlassesManager.getInstance().addListener(deviceListener)
        BleConnector.addHandleCallback(bleHandleCallback)

        createNotificationChannel() // 创建通知渠道

        // 获取用户ID
        userId = SPManager.getString(Constant.USER_PHONE)

        // 加载历史对话
        loadChatHistory()

        // 创建WebSocket 连接
        createConnect()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        MPLogger.info(TAG, "VoiceChatService 启动")
        // Reset on every start so a manual close from an earlier run no longer applies.
        isCloseWsByUser = false // 重置用户关闭标志，表示服务正在运行

        // 启动前台服务
        startForegroundService()

        // 获取锁
        acquireWakeLock()
        // 在主线程更新状态
        updateState { it.copy(_serviceIsRun = true) }
        // 通知服务已就绪
        EventBusHelper.post(RegistServiceCallback(_serviceRun = true))
        // The system may recreate the service after killing it, and then the intent can be null.
        return START_STICKY
    }

    /**
     * Fragment 绑定服务时返回binder
     */
    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        return binder
    }

    /**
     * 所有的 Fragment 都与服务解绑时调用
     */
    override fun onUnbind(intent: Intent?): Boolean {
        MPLogger.info(TAG, "VoiceChatService onUnbind")
        stopAnswer() // 结束当前的对话监听
        return super.onUnbind(intent)
    }

    /**
     * 记录任务删除，清理资源、停止语音监听和WebSocket
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        MPLogger.info(TAG, "onTaskRemoved")
        try {
            // 停止前台服务
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // STOP_FOREGROUND_REMOVE needs API 24. Older devices use the boolean overload.
                stopForeground(STOP_FOREGROUND_REMOVE)
            } else {
                stopForeground(true)
            }

            // 停止服务自身
            stopSelf()

            // 清理资源
            cleanupResources()

            MPLogger.info(TAG, "服务已成功停止")
        } catch (e: Exception) {
            MPLogger.error(TAG, "停止服务失败：${e.message}")
        }
        super.onTaskRemoved(rootIntent)
    }

    /**
     * 彻底停止服务销毁时调用（比如服务停止的时候）
     */
    override fun onDestroy() {
        super.onDestroy()
        MPLogger.info(TAG, "VoiceChatService 销毁")
        stopAnswer()
        wsIsConnected = false
        fragmentCallback?.onListener(false)
        instance = null // 在onDestroy中清理实例引用

        // 注销监听器
        EventBusHelper.unregister(this)
        // 移除设备监听器
        AntGlassesManager.getInstance().removeListener(deviceListener)
        BleConnector.removeHandleCallback(bleHandleCallback)
        releaseWakeLock() // 释放锁

        // 释放 VAD 资源
        detector?.release()
        // 停止 Opus 解码
        mOpusManager?.stopDecodeStream()
        // 断开 WebSocket
        voiceAgent?.closeWs()
        voiceAgent?.closeSession()

        // 释放 AudioTrack
        releaseAudioTrack()
        // 在主线程更新状态
        updateState { it.copy(_serviceIsRun = false) }
    }

    /**
     * 清理资源
     */
    private fun cleanupResources() {
        // 停止语音监听
        stopAnswer()
        // 断开 WebSocket
        try {
            // Wrapped so a failed disconnect still lets the wake lock, VAD, Opus and AudioTrack be
            // released.
            disconnectWebSocket()
        } catch (e: Exception) {
            MPLogger.error(TAG, "断开 WebSocket 失败：${e.message}")
        }
        // 释放锁
        releaseWakeLock()
        // 释放 VAD 资源
        detector?.release()
        // 停止 Opus 解码
        mOpusManager?.stopDecodeStream()
        // 释放 AudioTrack
        releaseAudioTrack()
        updateState { it.copy(_serviceIsRun = false,) }
        MPLogger.info(TAG, "资源清理完成")
    }

    /**
     * 初始化 MPAAS VoiceAgent
     */
    private fun initVoiceAgent() {
        val bizName = "xxxxxxxxxxxxxxx"
        val profileId = "xxxxxxxxxxxxxxx"
        val clientId = ""
        voiceAgent = VoiceAgent(this, bizName, profileId, clientId)
        MPLogger.info(TAG, "VoiceAgent 初始化完成")
    }

    /**
     * 初始化 VAD 检测器
     */
    private fun initVadDetector() {
        val vadDetector = VadDetector()
        try {
            vadDetector.init(this.applicationContext)
            MPLogger.info(TAG, "VAD 初始化成功")
            val vadConfigValue: VadConfig? = MPaasSwitch.vadConfigValue
            // The config threshold is scaled by 1/100, so 70 gives 0.7. With no config the default
            // is 0.7.
            vadDetector.setThreshold(if (vadConfigValue != null) vadConfigValue.threshold / 100f else 0.7f)
            vadDetector.setSpeechBeginConfirmFrames(20)
            // The end needs more confirming frames than the begin, so a short pause is less likely
            // to end the turn.
            vadDetector.setSpeechEndConfirmFrames(70)
            vadDetector.setListener(object : VadDetector.VadListener {
                override fun onVadScore(score: Float, isSpeech: Boolean, timestampMs: Long) {
                }

                override fun onSpeechBegin(timestampMs: Long) {
                    MPLogger.info(TAG, "[VAD] 语音开始")
                    //  未戴上且开启了佩戴监测，则忽略此次语音输入
                    if (!isOnWear && isWearDetectionEnabled()) {
                        MPLogger.warn(TAG, "设备未佩戴且开启了佩戴检测，忽略语音输入 ")
                        return
                    }
                    val now = System.currentTimeMillis()
                    if (now - lastInterruptTime < interruptCooldown) {
                        MPLogger.debug(TAG, "打断冷却中，忽略此次检测")
                        return
                    }
                    // -1 marks that no previous command applies to this new turn.
                    lastCommand = -1 // 重置上次指令
                    interruptAudioPlayback()     // 播放中立即打断
                    lastInterruptTime = now
                    // The countdown cancel is posted to the main looper, so it runs on the main
                    // thread.
                    mHandler.post {
                        cancelCountDownOnSpeechBegin() // 取消倒计时
                    }
                    // 更新状态
                    updateState { it.copy(chatStatus = ChatStatus.SPEAKING) }
                    isTalking = true
                    postEvent(VoiceChatEvent.SpeechBegin)
                    PerfTimer.markAiFirstTokenStart()
                    AnalyticsManager.getInstance().trackEvent("AIChat", "dialog_start", mapOf("trigger_source" to "vad"))

                    // 准备一次新的对话收音
                    hasSentCache = false
                    resetAudioFile()
                    // Holding the lock keeps other threads from adding to or clearing the cache
                    // while it is flushed. Cached frames go out first, in order, after sendStart.
                    synchronized(audioCacheList) {
                        // sequenceNum reset
                        seq = 0
                        MPLogger.info(TAG, "开始调用 service?.sendStart()")
                        // The start is sent before any audio, so the cached frames belong to this
                        // turn.
                        voiceAgent?.sendStart()

                        // 先发送缓存的音频帧
                        for ((index, audioData) in audioCacheList.withIndex()) {
                            if (index == 0) {
                                AnalyticsManager.getInstance().trackEvent("AIChat", "audio_first_frame_sent", mapOf("vad on" to "_seq == 0"))
                            }
                            val sendData = buildSendBuffer(seq, audioData)
                            writeAudioDataToFile(audioData)
                            voiceAgent?.sendAudio(sendData)
                            ++seq
                        }
                        MPLogger.info(TAG, "开始调发实时帧数据")
                        // Cleared after sending so the same frames are not sent again on the next
                        // speech begin.
                        audioCacheList.clear()
                    }
                }

                override fun onSpeechEnd(timestampMs: Long) {
                    MPLogger.info(TAG, "[VAD] 语音结束")
                    // Cleared before sendStop.
                    isTalking = false
                    voiceAgent?.sendStop()
                    AnalyticsManager.getInstance().trackEvent("AIChat", "audio_last_frame_sent", mapOf("vad off" to "vad off"))
                    // Unlike onSpeechBegin, the THINKING update and SpeechEnd event are posted to
                    // the main thread.
                    mHandler.post {
                        updateState { it.copy(chatStatus = ChatStatus.THINKING) }
                        postEvent(VoiceChatEvent.SpeechEnd)
                    }
                }
            })
        } catch (e: Exception) {
            MPLogger.error(TAG, "VAD 初始化失败：${e.message}")
            AnalyticsManager.getInstance().trackEvent("AIChat", "vad_init_fail", mapOf("error_msg" to (e.message ?: "unknown")))
        }
        // Assigned even when init threw, so detector can hold an uninitialised instance.
        detector = vadDetector
    }

    /* ---------------- 工具方法 ---------------- */
    fun registerEventListener(listener: (VoiceChatEvent) -> Unit) {
        eventListeners += listener
    }

    fun unregisterEventListener(listener: (VoiceChatEvent) -> Unit) {
        // Removal goes by equality, so pass the same lambda instance that was registered.
        eventListeners -= listener
    }

    fun createConnect() {
        // Both flags are checked so repeated calls do not open parallel connections.
        if (!wsIsConnected && !isCreatingConnection) {
            MPLogger.info(TAG, "创建 webSocket")
            // Set before launching, so a second call made before the coroutine runs is skipped.
            isCreatingConnection = true
            // 记录WebSocket连接开始
            PerfTimer.markWsConnectStart()
            // 使用 lifecycleScope 启动协程
            lifecycleScope.launch(Dispatchers.Main) {
                // The response callback is set before connecting so early responses have a
                // listener.
                setAgentResponseCallBackListener()
                connectWebSocket()
            }
        } else {
            MPLogger.info(TAG, "跳过创建连接：wsIsConnected=${wsIsConnected}, isCreatingConnection=${isCreatingConnection}")
        }
    }

    fun disConnected() {
        MPLogger.info(TAG, "停止语音对话")
        disconnectWebSocket()
        stopAudio()
    }

    // 发送文本消息
    fun sendTextMessage(text: String) {
        MPLogger.info(TAG, "发送文本消息：$text")
        // 创建用户消息对象
        val userMessage = ChatMessage(
            id = System.currentTimeMillis().toString(),
            content = text,
            type = MessageType.USER,
            timestamp = System.currentTimeMillis()
        )

        // 更新聊天历史
        val newHistory = _state.value.chatHistory.toMutableList().apply {
            add(userMessage)
        }

        // 更新状态
        updateState { it.copy(chatHistory = newHistory, lastUserText = text) }

        // 通知其他组件消息已发送
        postEvent(VoiceChatEvent.MessageSent(userMessage))
    }

    companion object {
        private const val TAG = "GLASS_VoiceChatService"

        @Volatile
        private var instance: VoiceChatService? = null
    }
}
