/*
 * Runs a foreground service that carries a voice conversation between the glasses' Bluetooth link
 * and a streaming voice agent over a WebSocket. Record packets go into an Opus decode stream. A
 * VAD detector's begin and end callbacks open and close each utterance with sendStart and
 * sendStop, and the begin callback first sends the cached frames with two-byte sequence numbers.
 * The agent's callbacks build user and AI chat messages, turn intents into question types or
 * device commands, and stream reply audio into an AudioTrack. Chat history lives in a synchronized
 * list that is persisted through SPManager and mirrored into a StateFlow, listener events and an
 * optional fragment callback. A playback monitor and an idle CountDownTimer decide when a turn is
 * over, and onCreate must run first to build and register everything.
 */
package com.melvonex.antling.aichat

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Binder
import android.os.Build
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.text.TextUtils
import android.util.Base64
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.ant.glasses.Constants
import com.ant.glasses.sdk.AntGlassesManager
import com.ant.glasses.sdk.listener.DeviceListener
import com.ant.glasses.sdk.util.MPKVStorageUtil
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.jieli.jl_audio_decode.opus.OpusManager
import com.melvonex.antling.activity.MainActivity
import com.melvonex.antling.R
import com.melvonex.antling.analytics.AnalyticsManager
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.config.EnvironmentConfig
import com.melvonex.antling.event.ChangeLanguageSettingEvent
import com.melvonex.antling.event.EventBusHelper
import com.melvonex.antling.event.RegistServiceCallback
import com.melvonex.antling.model.AiChatModel
import com.melvonex.antling.model.DeltaObj
import com.melvonex.antling.model.ServerAudioRecord
import com.melvonex.antling.model.VadConfig
import com.melvonex.antling.service.rpc.rpcRequest.GetTokenRpc
import com.melvonex.antling.tools.Command
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.MPaasSwitch
import com.melvonex.antling.tools.SPManager
import com.melvonex.antling.tools.VadDetector
import com.melvonex.antling.util.PerfTimer
import com.mpaas.asr.model.Config
import com.mpaas.asr.utils.AgentResponseCallBackListener
import com.mpaas.asr.utils.VoiceAgent
import com.mpaas.mas.adapter.api.MPLogger
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.component.BleHandleCallback
import com.valrevia.smable3.entity.BleAICommand
import com.valrevia.smable3.entity.BleIPCOTAState
import com.valrevia.smable3.entity.BleReceiveFilePacket
import com.valrevia.smable3.entity.BleRecordPacket
import com.valrevia.smable3.entity.BleSGKeywordAwake
import com.valrevia.smable3.entity.BleVoice
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okio.ByteString
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

/**
 * The service is both started and bound. onStartCommand makes it foreground and sticky, while
 * fragments reach it through LocalBinder or the static instance, and both routes lead to the same
 * object.
 */
class VoiceChatService : LifecycleService() {

    companion object {
        private const val TAG = "GLASS_VoiceChatService"
        private const val CHANNEL_ID = "voice_chat_foreground_channel"
        /**
         * One fixed id is used for startForeground, so the service only ever shows this single
         * ongoing notification.
         */
        private const val NOTIFICATION_ID = 2001
        private const val DELAY_TIME = 1500L

        // Singleton instance (for Fragment to directly get)
        @Volatile
        private var instance: VoiceChatService? = null

        /**
         * Throws IllegalStateException before onCreate and after onDestroy, because instance is
         * non-null only between those two calls. Call isRunning first when the service may be
         * down.
         */
        fun getInstance(): VoiceChatService = instance ?: throw IllegalStateException("VoiceChatService 未启动")

        fun isRunning(): Boolean = instance != null
    }

    // ==================== Binder ====================

    private val binder = LocalBinder()

    inner class LocalBinder : Binder() {
        // Returns the live service object itself, so a client bound in the same process calls its
        // methods directly.
        fun getService(): VoiceChatService = this@VoiceChatService
    }

    // 回调接口
    interface FragmentCallback {
        /**
         * The service calls onNewMessage for rows it appends and onMessageUpdated for rows it
         * replaces in place, matched by message id. onChatHistorySync delivers the whole list, so
         * a fragment that keeps its own copy must handle all three to stay in step.
         */
        fun onNewMessage(message: ChatMessage)
        fun onMessageUpdated(message: ChatMessage)
        fun onChatHistorySync(history: List<ChatMessage>)
        /**
         * onListener(true/false) brackets the glasses' audio transfer (record status 0 and 2).
         * stopAnswer, device disconnects and onDestroy also force it to false.
         */
        fun onListener(isListener: Boolean)
        fun onShowLoading(isShow: Boolean)
        fun onMsgToast(msg: String)
        /**
         * Receives the wake words reported by the glasses; the same value is saved under
         * Constant.AWAKE_KEY.
         */
        fun setHintString(awakeKey: String)
    }

    /* 内聚的 State */
    private val _state = MutableStateFlow(VoiceChatState())
    /**
     * Read-only view of _state. Every change goes through updateState, which publishes a new
     * copied VoiceChatState, so collectors always see whole snapshots.
     */
    val state: StateFlow<VoiceChatState> = _state.asStateFlow()

    /* 事件监听器 */
    private val eventListeners = CopyOnWriteArrayList<(VoiceChatEvent) -> Unit>()

    // 语音代理和音频处理
    internal var voiceAgent: VoiceAgent? = null
    /**
     * Set by initVadDetector. Its onSpeechBegin and onSpeechEnd callbacks drive sendStart and
     * sendStop on voiceAgent.
     */
    internal var detector: VadDetector? = null
    /**
     * Created in onCreate and left null if construction throws. Every use goes through ?., so
     * decoding then simply does nothing.
     */
    private var mOpusManager: OpusManager? = null // 延迟初始化
    private var fragmentCallback: FragmentCallback? = null
    /**
     * Sequence number that buildSendBuffer prepends to each audio frame. It is reset to 0 at
     * transfer start, at transfer end and at each speech begin. Because it is a Short, ++seq wraps
     * from 32767 to -32768.
     */
    internal var seq: Short = 0

    // AI对话状态
    private var isCloseWsByUser = false
    /**
     * Glasses session state from the BLE callback. In the agent callbacks it only decides whether
     * the ready toast is shown.
     */
    internal var isConnected = false
    /**
     * One timestamp is shared by the creating, ready and disconnected toasts, so a toast of any
     * kind suppresses the others for toastInterval.
     */
    private var lastToastTime = 0L
    /**
     * Minimum time in milliseconds between the service toasts (creating, ready, disconnected).
     */
    private val toastInterval = 2000L // 2秒间隔
    private var hasSentCache = false // 标记是否已发送缓存的初始消息
    /**
     * Makes onResponseByte report tts_first_frame once per reply; onResponseAudioDone sets it back
     * to true.
     */
    private var isFirstResponseByte = true
    private var userId: String = ""
    /**
     * Becomes true only when the agent reports onSessionCreated, not merely when the socket opens.
     * onSessionClosed and onError clear it. createConnect and onResponseByte both check it.
     */
    private var wsIsConnected = false
    /**
     * Lets a fragment that registers in the middle of a transfer start its listening animation at
     * once (see registerFragmentCallback).
     */
    private var isCurrentlyListening = false // 跟踪是否正在接收音频数据
    /**
     * Set when the glasses report a matched offline command and cleared at each transfer start.
     * handleIntent reads it so the same command is not run a second time through
     * Command.decodeCommand.
     */
    private var isFromOfflineCommand = false // 是否命中了离线指令

    // 使用synchronizedList确保多线程操作chatHistory的安全性
    private val chatHistory = Collections.synchronizedList(mutableListOf<ChatMessage>())
    // AI响应状态
    @Volatile private var isAnswer = true              // 是否允许AI响应
    
    // 累积AI响应内容
    private val currentAIResponseBuilder = StringBuilder()
    
    // 使用独立的Scope用于超时监控，避免一个协程的取消影响其他
    private val monitorScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    
    // 设备状态
    internal var isOnWear = true

    // 语音检测和缓存
    internal var vadEnabled = true
    /**
     * Holds frames from before speech begins. onSpeechBegin sends them all in order while holding
     * this list's own lock and then clears it; transfer end also clears it.
     */
    internal val audioCacheList = Collections.synchronizedList(mutableListOf<ByteArray>()) // 主动发送缓存
    /**
     * Cap on the size of audioCacheList: 3 × 20 = 60 frames.
     */
    internal val maxCacheFrames = 3 * 20 // 最多缓存的音频帧数

    /**
     * Main-looper handler. Callbacks from the BLE and agent threads post through it before
     * touching the fragment, toasts or the CountDownTimer.
     */
    private val mHandler = Handler(Looper.getMainLooper())


    private val AUDIO_STREAM_TIMEOUT_MS = 1500L  // Audio stream timeout threshold: no data within it means stream ended
    /**
     * Both values feed startAudioPlayMonitor, so playback counts as finished about 1500 + 500 =
     * 2000 ms after the last chunk arrives.
     */
    private val BUFFER_CLEAR_WAIT_MS = 500L      // Wait time after buffer clear to ensure hardware playback is complete
    
    // 打断冷却时间（1200ms）
    private val interruptCooldown: Long = 1200L

    // 计时器
    private val totalTime = MPaasSwitch.getAIChatTimeOut() * 1000L
    /**
     * Tick period of the idle timer. totalTime above is the remote timeout in seconds times 1000:
     * a value of 30 gives a 30000 ms countdown with a logged tick each second.
     */
    private val interval = 1000L // 时间间隔为1秒
    /**
     * Reset to OTHER_ISSUE by each onResponseCreated and possibly replaced by handleIntent. It is
     * stamped on the AI message that the reply's first text delta creates.
     */
    private var mQuestionType = QuestionType.OTHER_ISSUE
    private var mReceiveFile: File? = null
    /**
     * Target file and in-memory buffer for an image that arrives in chunks. Both are set when a
     * chunk at offset 0 arrives, and the buffer is dropped once the last chunk has been written.
     */
    private var mFileBuffer: ByteArrayOutputStream? = null

    // BLE回调处理
    private val bleHandleCallback = object : BleHandleCallback {

        // A state of 1 means the glasses are worn and any other value means they are not. Taking
        // them off ends the dialogue at once through stopAnswer, and the state flow and event are
        // updated on the main thread.
        override fun onWearWayUpdate(state: Int) {
            isOnWear = state == 1
            MPLogger.debug(TAG, "onWearWayUpdate state = $state, isOnWear = $isOnWear")
            
            // 设备未佩戴时停止AI答复
            if (!isOnWear) {
                stopAnswer()
            }
            
            mHandler.post {
                updateState { it.copy(wearState = isOnWear) }
                postEvent(VoiceChatEvent.WearStateChanged(isOnWear))
            }
        }

        // On every session change it runs three steps in this order: it sends ONGOING_DIALOGUE,
        // then calls stopAnswer, then asks for a fresh token and agent session.
        override fun onSessionStateChange(status: Boolean) {
            super.onSessionStateChange(status)
            MPLogger.info(TAG, "onSessionStateChange status = $status")
            mHandler.post{
                updateState { it.copy(isConnected = isConnected) }
            }
            isConnected = status
            MPLogger.info(TAG, "会话状态变化：$isConnected")
            startAnswer()
            stopAnswer()
            createSession()
        }

        // The wake words are saved and pushed to the fragment as a hint. With no fragment
        // registered, only the saved value remains for later use.
        override fun onReadSGKeywordAwake(keyword: BleSGKeywordAwake) {
            MPLogger.debug(TAG,"onReadSGKeywordAwake = ${keyword.mWakeWords}")
            SPManager.saveString(Constant.AWAKE_KEY, keyword.mWakeWords)
            fragmentCallback?.setHintString(keyword.mWakeWords)
        }

        // mStatus drives a small transfer state machine: 0 starts a transfer, 1 carries an encoded
        // audio packet, 2 ends it and 3 is only logged. When the glasses are not worn and wear
        // detection is on, every packet is dropped, including start and end.
        override fun onReceiveRecordPacket(recordPacket: BleRecordPacket) {
            // ✅ 检查设备是否佩戴，如果未佩戴则忽略音频输入
            if (!isOnWear && isWearDetectionEnabled()) {
                MPLogger.info(TAG, "设备未佩戴，忽略语音输入")
                return
            }
            
            if (!wsIsConnected) {
                // 使用系统时间判断是否在提示间隔内，防止Toast频繁弹出
                val currentTime = System.currentTimeMillis()
                // Shows the toast at most once per toastInterval. For example, after a toast at t=0,
                // packets at 1 s and 1.9 s show nothing and a packet at 2 s shows it again.
                // createConnect still runs on every packet, and the packet is still processed
                // afterwards.
                if (currentTime - lastToastTime >= toastInterval) {
                    mHandler.post{
                        ToastUtils.showShort(
                            Bailingual.getText("ai_chat_toast_service_is_creating","对话服务正在创建，请稍后"))
                    }
                    lastToastTime = currentTime // 更新最后一次Toast时间
                }

                MPLogger.warn(TAG, "未创建连接完成不进行语音收集工作")
                createConnect()
            }
            when(recordPacket.mStatus){
                0 -> {
                    // 如果当前离开了AI程序（用户已退出），不处理音频数据
                    if (isCloseWsByUser) {
                        // Start packets are dropped here after the user has left the AI screen, so
                        // no listening state, countdown or decode stream begins. Status 1 packets
                        // still reach the decoder.
                        MPLogger.info(TAG, "在其他页面，服务尚未关闭")
                        return
                    }
                    
                    // 重置上一次的离线指令
                    lastCommand = -1
                    // Both markers are cleared at each start, so an offline command matched during
                    // an earlier transfer cannot suppress a server command in this one.
                    isFromOfflineCommand = false
                    
                    MPLogger.debug(TAG, "TRANSFER_STATUS_START = 开始音频传输")


                    isCurrentlyListening = true
                    // 通知Fragment开始收音，用于控制数字人动画
                    MPLogger.info(TAG, "准备调用 onListener(true): fragmentCallback=${fragmentCallback != null}, isCurrentlyListening=$isCurrentlyListening")
                    if (fragmentCallback != null) {
                        MPLogger.info(TAG, "调用 fragmentCallback.onListener(true)")
                        fragmentCallback?.onListener(true)
                    } else {
                        MPLogger.warn(TAG, "⚠️ fragmentCallback 为 null，无法通知 Fragment 开启收音动画")
                    }
                    
                    // The idle countdown starts as soon as audio flows, and onSpeechBegin cancels
                    // it. A transfer with no detected speech therefore still ends the dialogue
                    // when the timer runs out.
                    startCountDownOnAudioReceive()

                    seq = 0
                    // 启动 VAD 检测器
                    detector?.start()
                    // Stopping first discards any decode stream left open by a start that had no
                    // matching end. A fresh callback tied to this service is then attached.
                    mOpusManager?.stopDecodeStream()
                    mOpusManager?.startDecodeStream(AudioDecodeStreamCallback(this@VoiceChatService))
                }

                3 -> {
                    MPLogger.debug(TAG, "TRANSFER_STATUS_SUSPEND")
                }

                1 -> {
                    // Packets are only written here; decoded audio comes back through the callback
                    // attached by the start packet.
                    mOpusManager?.writeAudioStream(recordPacket.mPacket)
                }

                2 -> {
                    MPLogger.debug(TAG, "TRANSFER_STATUS_END = 结束音频传输")

                    isCurrentlyListening = false
                    // 通知Fragment停止收音，用于控制数字人动画
                    MPLogger.info(TAG, "准备调用 onListener(false): fragmentCallback=${fragmentCallback != null}, isCurrentlyListening=$isCurrentlyListening")
                    if (fragmentCallback != null) {
                        MPLogger.info(TAG, "调用 fragmentCallback.onListener(false)")
                        fragmentCallback?.onListener(false)
                    } else {
                        MPLogger.warn(TAG, "⚠️ fragmentCallback 为 null，无法通知 Fragment 关闭收音动画")
                    }
                    // Ending a transfer resets seq and drops any unsent cached frames, so the next
                    // transfer starts at 0 with no stale audio ahead of it.
                    seq = 0
                    audioCacheList.clear()
                    hasSentCache = false
                    mOpusManager?.stopDecodeStream()
                }
            }
        }

        override fun onReceiveFilePacket(filePacket: BleReceiveFilePacket) {
            MPLogger.debug(TAG, "filePacket.mOffsetValue = ${filePacket.mOffsetValue}")
            // Offset 0 marks a new image. The idle countdown is cancelled, and the file is named
            // from the packet's mTime in milliseconds (mTime 12345 gives 12345.jpg) inside the
            // app's files directory.
            if (filePacket.mOffsetValue == 0) {
                // 开始接收图片，取消计时
                MPLogger.info(TAG, "[countDown] onReceiveFilePacket timer cancel")
                cancelCountDown()

                val date = Date(filePacket.mTime)
                fileName = date.time.toString() + ".jpg"
                MPLogger.debug(TAG, "开始接受 = ${filePacket.mOffsetValue}")
                mReceiveFile = File(applicationContext.filesDir.path, fileName)
                mFileBuffer = ByteArrayOutputStream()
            }
            // Chunks that arrive before any offset-0 packet find a null buffer and are dropped.
            mFileBuffer?.write(filePacket.mFileContent)
            // The image is complete when this chunk ends exactly at the declared size. For
            // example, a 3000-byte file sent as 1000-byte chunks at offsets 0, 1000 and 2000
            // completes on the third chunk, since 2000 + 1000 = 3000.
            if (filePacket.mFileSize == filePacket.mOffsetValue + filePacket.mFileContent.size) {
                MPLogger.debug(TAG, "接收完成")

                // 保存接收到的图片
                mFileBuffer?.let {
                    // The raw bytes are written to disk before decoding, so the file exists even
                    // when decoding fails. Its path later becomes the image message's filePath.
                    FileIOUtils.writeFileFromBytesByStream(
                        mReceiveFile,
                        it.toByteArray(),
                        false
                    )

                    val originalBitmap = convertBAOStoBitmap(it)
                    if (originalBitmap != null) {
                        sendBitmapToWs(originalBitmap, mReceiveFile?.absolutePath)
                    } else {
                        MPLogger.error(TAG, "图片解码失败")
                    }
                    it.close()
                }
                // With the buffer dropped, any later chunk of the same transfer is ignored until
                // the next offset-0 packet.
                mFileBuffer = null
            }
        }

        // The recorded command and isFromOfflineCommand are what handleIntent compares against
        // when the server's intent arrives, so a command the device already ran is not repeated.
        override fun onAICommandUpdate(command: BleAICommand) {
            // 记录命中的离线指令
            lastCommand = command.mCommand // 命令字
            MPLogger.info(TAG, "onAICommandUpdate 命中离线指令 command=${command.mCommand} keyword=${command.mKeyword}")
            
            // 标记为离线命令
            isFromOfflineCommand = true

            // Only commands that Command.getCommandInfo accepts stop the agent's current
            // utterance. Other commands are still recorded and shown.
            if (Command.getCommandInfo(lastCommand)){
                MPLogger.info(TAG, "onAICommandUpdate 有效的离线指令 lastCommand = $lastCommand")
                
                // 停止语音代理的监听
                voiceAgent?.sendStop()
            }

            // The countdown restarts on the main thread 1500 ms later, whatever the command was.
            mHandler.postDelayed({
                MPLogger.info(TAG, "[countDown] onAICommandUpdate timer start")
                startCountDown()
            }, 1500)

            // 通知UI显示离线指令
            mHandler.post {
                postEvent(VoiceChatEvent.OfflineCommand(command))
            }
        }
    }

    // 设备状态回调处理
    private val deviceListener = object : DeviceListener {
        // The device callbacks only mirror link, power and session state into the state flow and
        // events, always on the main thread. None of them touches the WebSocket.
        override fun onConnected(device: BluetoothDevice) {
            MPLogger.info(TAG, "设备已连接：${device.address}")
            mHandler.post {
                updateState { it.copy(isConnected = true) }
                postEvent(VoiceChatEvent.DeviceConnected)
            }
        }
        
        override fun onDisconnected() {
            MPLogger.info(TAG, "设备已断开")
            mHandler.post {
                updateState { it.copy(isConnected = false) }
                postEvent(VoiceChatEvent.DeviceDisconnected)
                // A disconnect also turns off the fragment's listening animation.
                fragmentCallback?.onListener(isListener = false)
            }
        }
        
        override fun onPowerChanged(power: Int) {
            MPLogger.info(TAG, "电量变化：$power")
            mHandler.post {
                updateState { it.copy(devicePower = power) }
                postEvent(VoiceChatEvent.PowerChanged(power))
            }
        }
        
        // Unlike bleHandleCallback.onSessionStateChange, this only updates the state flow; the
        // isConnected field keeps the value the BLE callback last set.
        override fun onSessionStateChanged(isConnected: Boolean) {
            MPLogger.info(TAG, "会话状态变化：$isConnected")
            mHandler.post {
                updateState { it.copy(isConnected = isConnected) }
            }
        }

        override fun onIPCOTAStateUpdate(state: BleIPCOTAState) {
            MPLogger.info(TAG, "IPC OTA状态更新：state=${state.mState}, progress=${state.mProgress}")
        }
    }

    // 工具类与变量
    private val sendBufferCache = ByteBuffer.allocate(1026).apply {
        // One reused buffer of 1026 bytes: two bytes for the big-endian sequence number and up to
        // 1024 for audio. A longer frame makes put throw BufferOverflowException, and because
        // every call shares this buffer, calls to buildSendBuffer must not overlap.
        order(ByteOrder.BIG_ENDIAN)
    }
    private var fileName: String = ""
    /**
     * Guards audioFileOutputStream across resetAudioFile, writeAudioDataToFile and onDestroy, so a
     * write never lands on a stream that is being swapped or closed.
     */
    private val fileWriteLock = Any()

    /**
     * saveServerAudioRecord keeps this list to at most 50 entries; all access synchronizes on the
     * list itself.
     */
    private val serverAudioRecords: MutableList<ServerAudioRecord> = mutableListOf()
    /**
     * -1 means no offline command is pending.
     */
    private var lastCommand: Int = -1

    private val gson = Gson()
    /* =========================
      播放音频
    ========================= */
    private var audioTrack: AudioTrack? = null
    private var isPlayingAudio = false // Whether audio is currently playing
    private var isReceivingAudioStream = false // Whether audio stream is being received

    // Audio playback monitor
    private var audioPlayMonitorJob: Job? = null
    private var lastPlayAudioTime: Long = 0L // Last audio stream reception time
    /**
     * Both this and prompt come from the last intent that handleIntent parsed and are sent with
     * the next image in sendBitmapToWs. A later intent overwrites them.
     */
    private var payloadType: String ?= null  //意图识别的payload type类型，如果是command，就是执命令
    private var prompt: String ?= null
    /**
     * True between VAD speech begin and speech end. While it is true, onResponseByte does not play
     * reply audio and startCountDown refuses to start.
     */
    internal var isTalking: Boolean = false // Whether currently speaking
    // 控制语音回答打断触发冷却
    private var lastInterruptTime = 0L
    /**
     * Set by createConnect and cleared either by connectWebSocket after its wait or by
     * onSessionCreated. Together with wsIsConnected it keeps createConnect from opening a second
     * connection while one is pending.
     */
    private var isCreatingConnection = false
    /**
     * Set to true even when loading fails, so the checks in registerFragmentCallback stop waiting.
     */
    private var isChatHistoryLoaded = false // 历史数据是否已加载完成
    /**
     * Id of the AI message being streamed; updates from later text deltas find the message by this
     * id.
     */
    private var currentAIResponseId: String? = null

    /**
     * 音频录制相关
     */
    private var audioFileOutputStream: FileOutputStream? = null

    // Idle countdown: when it finishes, the continuous conversation is stopped
    // Note: CountDownTimer callbacks execute on main thread
    private var countDownTimer: CountDownTimer? = null

    /**
     * 注册 Fragment 回调
     */
    fun registerFragmentCallback(callback: FragmentCallback) {
        // Registering replaces any earlier callback, so only one fragment receives callbacks at a
        // time.
        this.fragmentCallback = callback
        updateState { it.copy(isFragmentAttached = true) }
        MPLogger.info(TAG, "  - fragmentCallback(新)=${this.fragmentCallback != null}")

        // 如果当前正在收音，立即通知 Fragment
        if (isCurrentlyListening) {
            MPLogger.warn(TAG, "⚠️ 当前正在收音（isCurrentlyListening=true），立即通知 Fragment 开启收音动画")
            mHandler.post {
                MPLogger.info(TAG, "在主线程中调用 fragmentCallback?.onListener(true)")
                fragmentCallback?.onListener(true)
            }
        } else {
            MPLogger.debug(TAG, "当前未在收音（isCurrentlyListening=false）")
        }

        // 如果历史数据已加载完成，立即通知 Fragment
        // The history is read from storage again first (loadChatHistory then syncs it), so rows
        // the fragment deleted and saved don't come back from the service's stale copy.
        if (isChatHistoryLoaded) {
            MPLogger.info(TAG, "历史数据已加载完成，立即同步历史数据")
            loadChatHistory()
        } else {
            MPLogger.info(TAG, "历史数据尚未加载完成，等待加载完成后同步")
            // 延迟一点时间再检查一次
            mHandler.postDelayed({
                // Checked only once, 500 ms later, on the main thread. If history is still not
                // loaded then, loadChatHistory itself syncs when it finishes, as long as a
                // callback is set.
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
        // After this, message, listening and loading callbacks go nowhere, but history and state
        // keep updating, so a later registration sees everything.
        fragmentCallback = null
        updateState { it.copy(isFragmentAttached = false) }
    }

    /**
     * Order matters here. userId must be read before loadChatHistory, which reads stored history
     * by it, and voiceAgent must exist before createConnect attaches its listener and connects.
     * The notification channel is created here so startForeground in onStartCommand can use it.
     */
    override fun onCreate() {
        super.onCreate()
        // Set first so getInstance already works when the listeners registered below start calling
        // back.
        instance = this // 在onCreate中设置实例引用
        MPLogger.info(TAG, "VoiceChatService 创建")
        EventBusHelper.register(this)

        // 初始化音频播放模块
        initAudioTrack()
        try {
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
        // Both listeners stay registered until onDestroy, so their callbacks can arrive before
        // onStartCommand has run.
        BleConnector.addHandleCallback(bleHandleCallback)

        createNotificationChannel() // 创建通知渠道

        // 获取用户ID
        userId = SPManager.getString(Constant.USER_PHONE)

        // 加载历史对话
        loadChatHistory()

        // 创建WebSocket 连接
        createConnect()
    }

    /**
     * Can run several times on one instance. Each run re-enters the foreground, calls
     * acquireWakeLock (which does nothing while a lock exists) and clears isCloseWsByUser.
     * START_STICKY asks the system to recreate the service after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        MPLogger.info(TAG, "VoiceChatService 启动")
        isCloseWsByUser = false // 重置用户关闭标志，表示服务正在运行

        // 启动前台服务
        startForegroundService()

        // 获取锁
        acquireWakeLock()
        // 在主线程更新状态
        updateState { it.copy(isServiceRunning = true) }
        // 通知服务已就绪
        EventBusHelper.post(RegistServiceCallback(isRegist = true))
        return START_STICKY
    }

    /**
     * Fragment 绑定服务时返回binder
     */
    override fun onBind(intent: Intent): IBinder {
        // The super call keeps LifecycleService's lifecycle events in step; the binder returned is
        // the local one.
        super.onBind(intent)
        return binder
    }

    /**
     * 所有的 Fragment 都与服务解绑时调用
     */
    override fun onUnbind(intent: Intent?): Boolean {
        // When the last client unbinds, the dialogue on the glasses is ended but the connection
        // stays up.
        MPLogger.info(TAG, "VoiceChatService onUnbind")
        stopAnswer() // 结束当前的对话监听
        return super.onUnbind(intent)
    }

    /**
     * 记录任务删除，清理资源、停止语音监听和WebSocket
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        // Swiping the app away tears everything down here instead of waiting for onDestroy. When
        // onDestroy then repeats parts of the release, the wake lock and AudioTrack steps find
        // null fields and do nothing.
        MPLogger.info(TAG, "onTaskRemoved")
        try {
            // 停止前台服务
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // STOP_FOREGROUND_REMOVE also removes the notification; the boolean form is the
                // older equivalent.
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
        // Clears instance before releasing anything, so getInstance throws from this point on. The
        // detector, decoder, agent connection and AudioTrack are then released, and the recording
        // stream is closed under fileWriteLock so that no write races the close.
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
        // 关闭录音文件输出流
        synchronized(fileWriteLock) {
            try {
                audioFileOutputStream?.close()
            } catch (e: IOException) {
                MPLogger.error(TAG, "关闭音频文件失败：${e.message}")
            }
            audioFileOutputStream = null
        }
        // 在主线程更新状态
        updateState { it.copy(isServiceRunning = false) }
    }

    /**
     * 清理资源
     */
    private fun cleanupResources() {
        // 停止语音监听
        stopAnswer()
        // 断开 WebSocket
        try {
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
        // Unlike onDestroy, this leaves the listeners, the EventBus registration and the recording
        // stream alone; those are handled when onDestroy follows.
        updateState { it.copy(isServiceRunning = false,) }
        MPLogger.info(TAG, "资源清理完成")
    }

    /**
     * 初始化 MPAAS VoiceAgent
     */
    private fun initVoiceAgent() {
        val bizName = "xxxxxxxxxxxxxxx"
        val profileId = "xxxxxxxxxxxxxxx"
        val clientId = ""
        // The agent is built once per service instance and reused across reconnects; createConnect
        // and createSession only call into it.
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
            val vadConfigValue: VadConfig? = MPaasSwitch.getVadConfigValue()
            // A configured threshold is given in percent, so 70 becomes 0.7; with no config, 0.7
            // is used.
            vadDetector.setThreshold(if (vadConfigValue != null) vadConfigValue.threshold / 100f else 0.7f)
            // Speech must be confirmed for 20 frames before onSpeechBegin fires, and silence for
            // 70 frames before onSpeechEnd, so an utterance is slower to end than to start.
            vadDetector.setSpeechBeginConfirmFrames(20)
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
                    // Begin events within 1200 ms of the last accepted one are ignored. After one
                    // at t = 0, one at 800 ms is skipped and one at 1300 ms is taken, so a
                    // flapping detector does not interrupt replies again and again.
                    if (now - lastInterruptTime < interruptCooldown) {
                        MPLogger.debug(TAG, "打断冷却中，忽略此次检测")
                        return
                    }
                    lastCommand = -1 // 重置上次指令
                    // Local playback stops and the server is told to interrupt before the new
                    // utterance starts, so the old reply does not keep playing over the user.
                    interruptAudioPlayback()     // 播放中立即打断
                    lastInterruptTime = now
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
                    // Each accepted speech begin opens a new PCM file, and writeAudioDataToFile
                    // appends this utterance's frames to it.
                    resetAudioFile()
                    // Holding the cache lock keeps other code from adding to or clearing
                    // audioCacheList while it is being flushed. sendStart goes first, so the
                    // server receives the start before any frame.
                    synchronized(audioCacheList) {
                        // sequenceNum reset
                        seq = 0
                        MPLogger.info(TAG, "开始调用 service?.sendStart()")
                        voiceAgent?.sendStart()

                        // 先发送缓存的音频帧
                        for ((index, audioData) in audioCacheList.withIndex()) {
                            if (index == 0) {
                                AnalyticsManager.getInstance().trackEvent("AIChat", "audio_first_frame_sent", mapOf("vad on" to "_seq == 0"))
                            }
                            // Cached frames get sequence numbers 0, 1, 2 and so on in cache order.
                            // With five cached frames, seq is 5 when live frames continue.
                            val sendData = buildSendBuffer(seq, audioData)
                            writeAudioDataToFile(audioData)
                            voiceAgent?.sendAudio(sendData)
                            ++seq
                        }
                        MPLogger.info(TAG, "开始调发实时帧数据")
                        audioCacheList.clear()
                    }
                }

                // Only clears isTalking, sends sendStop and moves to THINKING. Restarting the
                // countdown is left to the reply path (onResponseDone and the playback monitor).
                override fun onSpeechEnd(timestampMs: Long) {
                    MPLogger.info(TAG, "[VAD] 语音结束")
                    isTalking = false
                    voiceAgent?.sendStop()
                    AnalyticsManager.getInstance().trackEvent("AIChat", "audio_last_frame_sent", mapOf("vad off" to "vad off"))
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
        detector = vadDetector
    }

    /* ---------------- 工具方法 ---------------- */
    fun registerEventListener(listener: (VoiceChatEvent) -> Unit) {
        // Listeners run on whichever thread posts the event, such as the IO thread in
        // connectWebSocket, so UI listeners must switch to the main thread themselves.
        eventListeners += listener
    }

    fun unregisterEventListener(listener: (VoiceChatEvent) -> Unit) {
        eventListeners -= listener
    }

    /**
     * Called from onCreate and from every record packet while wsIsConnected is false; the two
     * flags make repeated calls do nothing until the pending attempt finishes. The coroutine
     * installs the agent callbacks before connecting, so onWsConnected always finds them in place.
     */
    fun createConnect() {
        if (!wsIsConnected && !isCreatingConnection) {
            MPLogger.info(TAG, "创建 webSocket")
            isCreatingConnection = true
            // 记录WebSocket连接开始
            PerfTimer.markWsConnectStart()
            // 使用 lifecycleScope 启动协程
            lifecycleScope.launch(Dispatchers.Main) {
                setAgentResponseCallBackListener()
                connectWebSocket()
            }
        } else {
            MPLogger.info(TAG, "跳过创建连接：wsIsConnected=${wsIsConnected}, isCreatingConnection=${isCreatingConnection}")
        }
    }

    /**
     * Closes the socket and session and stops local playback. wsIsConnected is left for
     * onSessionClosed or onError to clear.
     */
    fun disConnected() {
        MPLogger.info(TAG, "停止语音对话")
        disconnectWebSocket()
        stopAudio()
    }

    // 发送文本消息
    fun sendTextMessage(text: String) {
        // The message is appended and saved before the state flow is updated, and listeners then
        // receive MessageSent. The fragment callback is not told about it through onNewMessage.
        MPLogger.info(TAG, "发送文本消息：$text")
        // 创建用户消息对象
        val userMessage = ChatMessage(
            id = System.currentTimeMillis().toString(),
            content = text,
            type = MessageType.USER,
            timestamp = System.currentTimeMillis()
        )

        // 更新聊天历史
        chatHistory.add(userMessage)
        saveChatHistory()
        val newHistory = chatHistory.toList()

        // 更新状态
        updateState { it.copy(chatHistory = newHistory, currentMessage = text) }

        // 通知其他组件消息已发送
        postEvent(VoiceChatEvent.MessageSent(userMessage))
    }

    fun setCloseWsByUser(isClose: Boolean) {
        // True after the user leaves the AI screen: record start packets are then ignored and
        // onError shows no toast. onStartCommand sets it back to false.
        isCloseWsByUser = isClose
    }

    //////////////////////////////////////////////////////////////////////
    // ************************* 语音交互连接管理 ***************************//
    ////////////////////////////////////////////////////////////////////*

    /**
     * 连接 WebSocket
     */
    private suspend fun connectWebSocket(): Unit = withContext(Dispatchers.IO) {
        try {
            // Runs on IO. The isWsConnected state and the WsConnected event follow a fixed
            // one-second wait after createConnect returns; the wsIsConnected field itself is set
            // only in onSessionCreated.
            voiceAgent?.createConnect(EnvironmentConfig.wsUrlForAIChat)
            MPLogger.info(TAG, "开始连接 WebSocket")

            // 等待连接建立
            delay(1000)

            updateState { it.copy(isWsConnected = true) }
            postEvent(VoiceChatEvent.WsConnected)
            isCreatingConnection = false
        } catch (e: Exception) {
            MPLogger.error(TAG, "连接 WebSocket 失败：${e.message}")
            postEvent(VoiceChatEvent.Error(2, "连接服务器失败"))
            isCreatingConnection = false
        }
    }

    /**
     * 断开 WebSocket 连接
     */
    private fun disconnectWebSocket() {
        // Closes both the socket and the session, then posts WsDisconnected. Failures are only
        // logged, so callers carry on with their teardown.
        try {
            voiceAgent?.closeWs()
            voiceAgent?.closeSession()

            updateState { it.copy(isWsConnected = false) }
            postEvent(VoiceChatEvent.WsDisconnected)

            MPLogger.info(TAG, "断开 WebSocket 连接")
        } catch (e: Exception) {
            MPLogger.error(TAG, "断开 WebSocket 失败：${e.message}")
        }
    }

    private fun startRecording() {
        MPLogger.info(TAG, "开始录音")
        // This pair flips isListening and isWaitingAiResponse in opposite directions and sends
        // sendStart or sendStop to match.
        updateState { it.copy(isListening = true, isWaitingAiResponse = false) }
        voiceAgent?.sendStart()
    }

    private fun stopRecording() {
        MPLogger.info(TAG, "停止录音")
        updateState { it.copy(isListening = false, isWaitingAiResponse = true) }
        voiceAgent?.sendStop()
    }

    /**
     * 构建发送的 Buffer（复用缓存，避免频繁创建）
     */
    internal fun buildSendBuffer(seq: Short, audio: ByteArray): ByteArray {
        // clear sets the position back to 0, so after putShort and put the position equals 2 +
        // audio.size, and rewind lets exactly that many bytes be copied out. For seq 5 and 640
        // audio bytes, the result is 642 bytes starting 0x00 0x05.
        sendBufferCache.clear()
        sendBufferCache.putShort(seq)
        sendBufferCache.put(audio)

        val byteArray = ByteArray(sendBufferCache.position())
        sendBufferCache.rewind()
        sendBufferCache.get(byteArray, 0, byteArray.size)

        return byteArray
    }

    /**
     * 字节数组转 Short 数组（小端序 PCM）
     */
    internal fun ByteArray.toPcmShortArray(): ShortArray {
        // Pairs bytes into little-endian 16-bit samples, so 0x34, 0x12 becomes 0x1234. An odd
        // trailing byte is ignored because size / 2 rounds down, and the 0xFF mask stops the low
        // byte from sign-extending.
        val shortArray = ShortArray(size / 2)
        for (i in shortArray.indices) {
            val low = this[i * 2].toInt() and 0xFF
            val high = this[i * 2 + 1].toInt() and 0xFF
            shortArray[i] = ((high shl 8) or low).toShort()
        }
        return shortArray
    }

    /**
     * 写入音频数据到 PCM 文件
     */
    internal fun writeAudioDataToFile(pcm: ByteArray) {
        // Each write is flushed at once. With no file open, as before the first speech begin or
        // after onDestroy, the data is only logged as skipped. An IOException whose message
        // mentions "closed" is logged at debug level and otherwise ignored.
        synchronized(fileWriteLock) {
            try {
                if (audioFileOutputStream != null) {
                    audioFileOutputStream?.write(pcm)
                    audioFileOutputStream?.flush()
                } else {
                    MPLogger.info(TAG, "writeAudioDataToFile audioFileOutputStream is null")
                }
            } catch (e: IOException) {
                val isClosed = e.message?.contains("closed", ignoreCase = true) == true
                if (isClosed) {
                    MPLogger.debug(TAG, "写入音频文件：流已关闭，忽略此次写入")
                } else {
                    MPLogger.error(TAG, "写入音频文件失败：${e.message}")
                }
            } catch (e: Exception) {
                MPLogger.error(TAG, "写入音频文件异常：${e.message}")
            }
        }
    }

    // ==================== 状态管理 ====================

    private fun updateState(update: (VoiceChatState) -> VoiceChatState) {
        // Applies the transform to the current value and publishes the result. StateFlow emits
        // nothing when the new state equals the old one.
        _state.value = update(_state.value)
    }

    private fun postEvent(event: VoiceChatEvent) {
        // Iterates a snapshot of the copy-on-write list, so listeners may register or unregister
        // during dispatch. An exception from one listener is logged and the remaining listeners
        // still run.
        eventListeners.forEach { listener ->
            try {
                listener(event)
            } catch (e: Exception) {
                MPLogger.error(TAG, "事件监听器异常：${e.message}")
            }
        }
    }

    //////////////////////////////////////////////////////////////////////
    // *************************前台服务相关************************************//
    ////////////////////////////////////////////////////////////////////*

    /**
     * 启动前台服务
     */
    private fun startForegroundService() {
        // On API 26+ this needs the channel that onCreate creates; tapping the notification opens
        // MainActivity.
        startForeground(NOTIFICATION_ID, createNotification())
        MPLogger.info(TAG, "前台服务已启动")
    }

    private fun createNotificationChannel() {
        // The channel has low importance and no badge, vibration or sound. Creating a channel that
        // already exists does not make a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "AI 语音对话服务",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = "保持 AI 语音对话连接稳定"
                setShowBadge(false)
                enableVibration(false)
                setSound(null, null)
            }

            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun createNotification(): Notification {
        // FLAG_IMMUTABLE is required for PendingIntents on newer APIs. SINGLE_TOP reuses
        // MainActivity when it is already on top instead of stacking another copy.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            },
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("AI 语音对话服务运行中")
            .setContentText("随时响应您的语音指令")
            .setSmallIcon(R.drawable.ic_ai_chat_connected_point)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .build()
    }

    /**
     * 休眠锁
     */
    private var wakeLock: PowerManager.WakeLock? = null

    private fun acquireWakeLock() {
        // Only the first call creates and acquires the lock. It is not reference-counted, so a
        // single release frees it, and its 600000 ms (10-minute) timeout frees it if it is never
        // released.
        if (wakeLock == null) {
            val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "VoiceChatService::WakeLock"
            ).apply {
                setReferenceCounted(false)
                acquire(600000L)
            }
            MPLogger.debug(TAG, "唤醒锁已获取")
        }
    }

    private fun releaseWakeLock() {
        wakeLock?.let {
            // isHeld keeps release from being called on a lock that has already expired. The field
            // is then cleared, so the next acquireWakeLock creates a new lock.
            if (it.isHeld) {
                it.release()
                MPLogger.debug(TAG, "唤醒锁已释放")
            }
            wakeLock = null
        }
    }

    //////////////////////////////////////////////////////////////////////
    // ************************* 历史对话 ***************************//
    ////////////////////////////////////////////////////////////////////*

    /**
     * 加载聊天历史（从 SP）
     */
    private fun loadChatHistory() {
        try {
            // Stored rows are read for userId: type "1" becomes USER and any other value becomes
            // AI. Ids are not stored, so each load assigns fresh clock-based ids, and messages
            // from before a reload can no longer be found by their old ids.
            val aiChat = SPManager.getAiChat(userId)
            val savedHistory = if (aiChat.isEmpty()) arrayListOf<AiChatModel>() else aiChat as ArrayList<AiChatModel>
            // Clearing first makes a reload replace the in-memory history instead of appending to
            // it, which registerFragmentCallback depends on.
            chatHistory.clear()

            savedHistory.forEach { model ->
                val messageType = if (model.type == "1") MessageType.USER else MessageType.AI
                val message = ChatMessage(
                    id = System.currentTimeMillis().toString(),
                    content = model.content ?: "",
                    type = messageType,
                    timestamp = model.time ?: 0L,
                    filePath = model.filePath,
                    questionType = model.questionType
                )
                chatHistory.add(message)
            }

            MPLogger.info(TAG, "加载历史对话：${chatHistory.size} 条")
            updateState { it.copy(chatHistory = chatHistory.toList()) }
            isChatHistoryLoaded = true

            // 如果 Fragment 已经回调，立即同步历史数据到 Fragment
            if (fragmentCallback != null) {
                MPLogger.info(TAG, "历史数据加载完成，同步到 Fragment")
                syncChatHistoryToFragment()
            }
        } catch (e: Exception) {
            MPLogger.error(TAG, "加载历史对话失败：${e.message}")
            // Still marked as loaded after a failure, so waiting fragments are synced with
            // whatever the list holds.
            isChatHistoryLoaded = true
        }
    }

    /**
     * 保存聊天历史到 SP
     */
    private fun saveChatHistory() {
        try {
            // Rewrites the whole history on every call, mapping USER to "1" and everything else to
            // "2", the reverse of loadChatHistory. Because it runs after each add or update, a
            // reply streamed in 40 deltas is saved 40 times.
            val aiChatModels = chatHistory.map { msg ->
                AiChatModel(
                    content = msg.content,
                    type = if (msg.type == MessageType.USER) "1" else "2",
                    userId = userId,
                    filePath = msg.filePath,
                    time = msg.timestamp,
                    questionType = msg.questionType
                )
            }
            SPManager.saveAiChat(ArrayList(aiChatModels))
            MPLogger.debug(TAG, "保存对话历史：${chatHistory.size} 条")
        } catch (e: Exception) {
            MPLogger.error(TAG, "保存对话历史失败：${e.message}")
        }
    }

    /**
     * 添加消息到聊天历史
     */
    private fun addMessageToHistory(message: ChatMessage) {
        MPLogger.info(TAG, "addMessageToHistory: type=${message.type}, content=${message.content}, fragmentCallback=${fragmentCallback != null}")

        // Every caller in this file reaches it through mHandler.post, so it runs on the main
        // thread. It appends, republishes the list, saves it and then tells the fragment, in that
        // order.
        chatHistory.add(message)
        updateState { it.copy(chatHistory = chatHistory.toList()) }
        saveChatHistory()

        fragmentCallback?.onNewMessage(message)
    }

    /**
     * 更新聊天消息（用于流式消息）
     */
    private fun updateMessage(message: ChatMessage) {
        MPLogger.info(TAG, "updateMessage: content=${message.content}, fragmentCallback=${fragmentCallback != null}")

        // Replaces the first message with the same id. An unknown id changes nothing and is only
        // logged.
        val index = chatHistory.indexOfFirst { it.id == message.id }
        if (index >= 0) {
            chatHistory[index] = message
            updateState { it.copy(chatHistory = chatHistory.toList()) }
            saveChatHistory()
            fragmentCallback?.onMessageUpdated(message)
        } else {
            // 没找到消息，记录警告
            MPLogger.warn(TAG, "updateMessage: 未找到消息，id=${message.id}")
        }
    }

    /**
     * 同步历史对话数据到 Fragment
     */
    private fun syncChatHistoryToFragment() {
        // Sends a copy, so later service changes do not alter the list the fragment holds.
        fragmentCallback?.onChatHistorySync(chatHistory.toList())
    }

    /**
     * 设置AgentResponse回调监听器
     */
    private fun setAgentResponseCallBackListener() {
        // createConnect installs this before each connection attempt, so the callbacks below
        // follow every connect.
        voiceAgent?.setAgentResponseCallBackListener(object : AgentResponseCallBackListener {
            override fun onWsConnected() {
                MPLogger.info(TAG, "onWsConnected WebSocket 已连接")
                    PerfTimer.markWsConnectEnd()
                // An open socket is not enough on its own: a session must be created with a fresh
                // token, and only onSessionCreated marks the link as usable.
                createSession() // 创建会话
            }

            override fun onSessionCreated(text: String?) {
                MPLogger.info(TAG, "onSessionCreated text: $text")
                // The ready toast needs the glasses session to be up and respects the shared toast
                // interval; the connected flags are set either way.
                if (isConnected) {
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - lastToastTime >= toastInterval) {
                        mHandler.post {
                            ToastUtils.showShort(
                                Bailingual.getText("ai_chat_toast_service_is_begin", "现在可以开始对话了")
                            )
                        }
                        lastToastTime = currentTime
                    }
                }
                wsIsConnected = true
                isCreatingConnection = false
                AnalyticsManager.getInstance()
                    .trackEvent("AIChat", "ws_connect_success", null)
            }

            override fun onSessionClosed(text: String?) {
                MPLogger.info(TAG, "onSessionClosed closed: $text")
                // With the flag cleared, the next record packet calls createConnect again, and
                // reply audio stops being played.
                wsIsConnected = false
            }

            override fun onSessionError(text: String?) {
                MPLogger.error(TAG, "onSessionError error: $text")
                // Session errors only go to analytics; no flag changes here, so wsIsConnected
                // keeps its value.
                AnalyticsManager.getInstance().trackEvent(
                    "AIChat",
                    "ws_connect_fail",
                    mapOf(
                        "fail_reason" to "Session 创建错误",
                        "error_msg" to (text ?: "unknown")
                    )
                )
            }

            override fun onResponseRecognizing(text: String) {
                MPLogger.info(TAG, "onResponseRecognizing: $text")
                try {
                    // Partial results share one row per response: the id is "user_" plus
                    // response_id, so the first partial adds a PENDING user message and later
                    // partials replace its text. The search runs from the newest row backwards.
                    // These changes go straight into chatHistory without saveChatHistory, so they
                    // are stored only at the next save.
                    val json = JSONObject(text)
                    val recognizingText = json.getString("text")
                    val eventId = json.getString("response_id")

                    // 只有当APP识别出语音文本时才往下走
                    if (recognizingText.isNotEmpty()) {
                        MPLogger.info(TAG, "识别中：$recognizingText")
                        // 创建正式ID的用户消息
                        val userMessageId = "user_$eventId"

                        mHandler.post {
                            // 同步操作：在主线程处理chatHistory
                            synchronized(currentAIResponseBuilder) {
                                // 查找现有消息
                                var existingIndex = -1
                                for (i in chatHistory.size - 1 downTo 0) {
                                    val msg = chatHistory[i]
                                    if (msg.id == userMessageId) {
                                        existingIndex = i
                                        break
                                    }
                                }
                                if (existingIndex >= 0) {
                                    val existingMessage = chatHistory[existingIndex]
                                    val updatedMessage = existingMessage.copy(
                                        content = recognizingText,
                                        timestamp = System.currentTimeMillis()
                                    )
                                    chatHistory[existingIndex] = updatedMessage
                                    fragmentCallback?.onMessageUpdated(updatedMessage)
                                    MPLogger.info(TAG, "更新识别中消息：$recognizingText")
                                } else {
                                    // 创建新的识别中消息
                                    val newMessage = ChatMessage(
                                        id = userMessageId,
                                        content = recognizingText,
                                        type = MessageType.USER,
                                        timestamp = System.currentTimeMillis(),
                                        status = MessageStatus.PENDING
                                    )
                                    chatHistory.add(newMessage)
                                    fragmentCallback?.onNewMessage(newMessage)
                                    MPLogger.info(TAG, "创建新的识别中消息：$recognizingText")
                                    AnalyticsManager.getInstance().trackEvent(
                                        "AIChat",
                                        "asr_first_recognizing",
                                        mapOf("onResponseAsrRecognizing" to "onResponseAsrRecognizing")
                                    )
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    MPLogger.error(TAG, "onResponseRecognizing 解析失败：${e.message}")
                }
            }

            override fun onResponseRecognized(text: String) {
                MPLogger.info(TAG, "onResponseRecognized: $text")
                try {
                    // The final result marks the same row SUCCESS, or adds the row if no partial
                    // came first. Either way, the fragment shows its loading state and the idle
                    // countdown is cancelled while the reply is awaited.
                    val json = JSONObject(text)
                    val recognized = json.getString("text")
                    // 创建正式ID的用户消息
                    val userMessageId = "user_${json.getString("response_id")}"

                    // 只有当APP识别出语音文本时才往下走
                    if (recognized.isNotEmpty()) {
                        mHandler.post {
                            // 查找现有消息
                            var existingIndex = -1
                            for (i in chatHistory.indices.reversed()) {
                                val msg = chatHistory[i]
                                if (msg.id == userMessageId) {
                                    existingIndex = i
                                    break
                                }
                            }
                            if (existingIndex >= 0) {
                                // 更新现有消息
                                val existingMessage = chatHistory[existingIndex]
                                val updatedMessage = existingMessage.copy(
                                    content = recognized,
                                    timestamp = System.currentTimeMillis(),
                                    status = MessageStatus.SUCCESS
                                )
                                chatHistory[existingIndex] = updatedMessage
                                fragmentCallback?.onMessageUpdated(updatedMessage)
                                fragmentCallback?.onShowLoading(true)
                                cancelCountDown() // 暂停倒计时
                                MPLogger.info(TAG, "识别完成，创建正式用户消息：$recognized")
                            } else {
                                // 创建新的用户消息
                                val newMessage = ChatMessage(
                                    id = userMessageId,
                                    content = recognized,
                                    type = MessageType.USER,
                                    timestamp = System.currentTimeMillis(),
                                    status = MessageStatus.SUCCESS
                                )
                                chatHistory.add(newMessage)
                                fragmentCallback?.onNewMessage(newMessage)
                                fragmentCallback?.onShowLoading(true)
                                cancelCountDown() // 暂停倒计时
                                MPLogger.info(TAG, "识别完成（无临时消息），创建用户消息：$recognized")
                            }
                        }

                        AnalyticsManager.getInstance().trackEvent(
                            "AIChat",
                            "asr_recognized",
                            mapOf("onResponseAsrRecognized" to "onResponseAsrRecognized")
                        )
                    }
                } catch (e: Exception) {
                    MPLogger.error(TAG, "onResponseRecognized 解析失败：${e.message}")
                }
            }

            override fun onResponseCreated(text: String?) {
                MPLogger.info(TAG, "onResponseCreated: $text")
                PerfTimer.markAiFirstTokenEnd()

                // 上报事件：dialog_first_response
                val eventId = JSONObject(text).optString("event_id")
                val response_id = JSONObject(text).optString("response_id")
                AnalyticsManager.getInstance().trackEvent(
                    "AIChat",
                    "dialog_first_response",
                    mapOf("event_id" to eventId, "response_id" to response_id)
                )
                // Setting isAnswer and clearing the builder makes the next text delta start a new
                // AI message instead of appending to the previous reply.
                isAnswer = true
                currentAIResponseBuilder.clear()
                // 解析服务端返回的音频文件URL
                try {
                    val json = JSONObject(text)
                    val intent = json.optString("intent")
                    val responseText = json.optString("text", "") // 对应请求中的query_text

                    // 仅在预发环境保存服务端返回的音频URL
                    if (EnvironmentConfig.isPreEnv()) {
                        val audioUrl = json.optString("audio_file_url", "")
                        if (audioUrl.isNotEmpty()) {
                            MPLogger.info(TAG, "onResponseCreated 收到服务端音频文件URL: $audioUrl")
                            saveServerAudioRecord(audioUrl, responseText)
                        }
                    }

                    // The type is reset for every reply so that an earlier intent does not carry
                    // over, and a non-empty intent string is parsed by handleIntent. For command
                    // replies, the loading indicator is hidden right away.
                    mQuestionType = QuestionType.OTHER_ISSUE
                    val questionTypeCache = System.currentTimeMillis().toString()
                    if (!TextUtils.isEmpty(intent)) {
                        mQuestionType = handleIntent(intent)
                    }
                    if (mQuestionType == QuestionType.COMMAND_ISSUE) {
                        MPLogger.info(TAG, "COMMAND_ISSUE onShowLoading(false)")
                        mHandler.post {
                            fragmentCallback?.onShowLoading(false)
                        }
                    }
                } catch (e: Exception) {
                    MPLogger.error(TAG, "onResponseCreated 解析失败：${e.message}")
                }
            }

            // Only reports to analytics; playback and message state are left as they are.
            override fun onResponseCanceled(text: String?) {
                MPLogger.info(TAG, "onResponseCanceled: $text")
                // 上报事件：dialog_interrupt
                AnalyticsManager.getInstance().trackEvent(
                    "AIChat",
                    "dialog_interrupt",
                    null
                )
            }

            override fun onResponseTextDelta(text: String?) {
                MPLogger.info(TAG, "onResponseTextDelta: $text")
                try {
                    val deltaObj = gson.fromJson(text, DeltaObj::class.java)
                    val delta = deltaObj.delta
                    MPLogger.info(TAG, "解析 delta: $delta, isAnswer=$isAnswer")
                    
                    // For example, take deltas "Hel" then "lo". With isAnswer true, "Hel" creates
                    // a message with a new clock id and flips isAnswer. "lo" is appended to the
                    // builder, and the posted update carries the full "Hello", not just the new
                    // delta.
                    synchronized(currentAIResponseBuilder) {
                        if (!isAnswer) {
                            // The builder keeps every delta. The message is looked up on the main
                            // thread, after its queued add, so no delta is lost.
                            currentAIResponseBuilder.append(delta)
                            val content = currentAIResponseBuilder.toString()
                            val responseId = currentAIResponseId
                            mHandler.post {
                                // Matching on the currentAIResponseId captured at post time keeps
                                // a late update from landing on a newer reply's message.
                                val lastAIMessage = chatHistory.lastOrNull {
                                    it.type == MessageType.AI && it.id == responseId
                                }

                                MPLogger.info(TAG, "获取最后一条 AI 消息：${lastAIMessage != null}, content=${lastAIMessage?.content}, builderLength=${content.length}")

                                if (lastAIMessage != null) {
                                    val updatedMessage = lastAIMessage.copy(content = content)
                                    MPLogger.info(TAG, "更新 AI 消息：$content")
                                    updateMessage(updatedMessage)
                                }
                            }
                        } else {
                            currentAIResponseId = System.currentTimeMillis().toString()
                            currentAIResponseBuilder.clear()
                            currentAIResponseBuilder.append(delta)
                            val content = delta!!
                            val chatMessage = ChatMessage(
                                id = currentAIResponseId!!,
                                content = content,
                                type = MessageType.AI,
                                timestamp = System.currentTimeMillis(),
                                questionType = mQuestionType
                            )
                            MPLogger.info(TAG, "第一次创建 AI 消息，content=$content, id=$currentAIResponseId")
                            isAnswer = false
                            mHandler.post {
                                addMessageToHistory(chatMessage)
                            }
                            // 上报事件：ai_first_text_delta
                            AnalyticsManager.getInstance().trackEvent(
                                "AIChat",
                                "ai_first_text_delta",
                                mapOf("onResponseTextDelta" to "onResponseTextDelta")
                            )
                        }
                    }
                } catch (e: Exception) {
                    MPLogger.error(TAG, "onResponseTextDelta 解析失败：${e.message}")
                }
            }

            override fun onResponseTextDone(text: String?) {
                MPLogger.info(TAG, "onResponseTextDone: $text")
                // 还是用onResponseTextDelta，这个不理他
            }

            // Sets the first-frame flag again, so the first audio chunk of the next reply is
            // reported.
            override fun onResponseAudioDone(text: String?) {
                MPLogger.info(TAG, "onResponseAudioDone: $text")
                // 上报事件：dialog_end
                isFirstResponseByte = true
                AnalyticsManager.getInstance().trackEvent(
                    "AIChat",
                    "dialog_end",
                    null
                )
            }

            // startCountDown itself declines to start while the user is talking, so a reply
            // finishing mid-utterance does not start the timer.
            override fun onResponseDone(text: String?) {
                MPLogger.info(TAG, "onResponseDone: $text")
                // 延迟1.5秒再开启倒计时
                mHandler.postDelayed({
                    startCountDown()
                }, 1500)
            }

            override fun onResponseByte(byteString: ByteString?) {
                // 打印返回的音频
                MPLogger.info(TAG, "onResponseByte: bytes.size = ${byteString?.size}")
                // 佩戴规则：仅当开关开启且处于未佩戴状态时，屏蔽
                val blockedByWear = (isOnWear==false) && isWearDetectionEnabled()
                // Audio is played only when data arrived, the user is not mid-utterance, the wear
                // rule allows it and the session is up. Chunks that fail any check are dropped,
                // not queued.
                if (byteString != null
                    && !isTalking
                    && !blockedByWear
                    && wsIsConnected){
                    playAudio(byteString.toByteArray())
                }
                //上报音频首帧
                if(isFirstResponseByte){
                    AnalyticsManager.getInstance().trackEvent(
                        "AIChat",
                        "tts_first_frame",
                        mapOf("onResponseByte" to "onResponseByte")
                    )
                    isFirstResponseByte = false
                }

            }

            override fun onError(error: String) {
                MPLogger.error(TAG, "onError: $error")
                val currentTime = System.currentTimeMillis()
                // Both the toast and stopAnswer sit inside the throttle, so an error within
                // toastInterval of any earlier toast only records analytics and clears
                // wsIsConnected. The event name is chosen before the flag is cleared: dialog_error
                // for a live session, ws_connect_fail otherwise.
                if (currentTime - lastToastTime >= toastInterval) {
                    mHandler.post {
                        stopAnswer()
                        // 主动关闭连接时，不显示Toast
                        if (!isCloseWsByUser) {
                            ToastUtils.showShort(
                                Bailingual.getText("ai_chat_toast_service_is_disconnected", "AI语音服务已断开")
                            )
                        }
                    }
                    lastToastTime = currentTime
                }
                // 上报事件：dialog_error
                // 上报事件：ws_connect_fail
                val eventName = if (wsIsConnected) "dialog_error" else "ws_connect_fail"
                AnalyticsManager.getInstance().trackEvent(
                    "AIChat",
                    eventName,
                    mapOf(
                        "error_msg" to error,
                        "error_source" to if (wsIsConnected) "session_error" else "WS_ERROR"
                    )
                )
                wsIsConnected = false
            }
        })
    }

    private fun handleIntent(intent: String): QuestionType {
        MPLogger.info(TAG, "handleIntent intent = $intent")
        try {
            // Only the first element of the intent array is used. Its type and params.prompt are
            // saved for sendBitmapToWs before any branching, so non-command intents update them
            // too.
            val jsonArray = JSONArray(intent)
            if (jsonArray.length() > 0) {
                val jsonObject = jsonArray.getJSONObject(0)
                val type = jsonObject.optString("type")
                var name: String? = null
                val params = jsonObject.optJSONObject("params")
                payloadType = type
                prompt = params?.optString("prompt")

                // visual_qa sends the glasses an AI command built with 17 over BLE and returns
                // COMMAND_ISSUE without reading a name.
                if ("visual_qa" == type) {
                    val bleAICommand = BleAICommand(17)
                    BleConnector.sendObject(
                        BleKey.AI_COMMAND,
                        BleKeyFlag.UPDATE,
                        bleAICommand)
                    return QuestionType.COMMAND_ISSUE
                }
                if ("command" == type) {
                    if (params != null) {
                        name = params.optString("name")
                    }
                    if (!TextUtils.isEmpty(name)) {
                        //把ai.xx转成自定义的int值
                        val aiMCommand = Command.mapAiCommandToMCommand(name!!)
                        //如果与离线指令完全一致，跳过执行
                        if (lastCommand == aiMCommand && lastCommand != -1) {
                            MPLogger.info(
                                TAG, "command 与离线指令重复，跳过执行 " +
                                        "lastCommand = $lastCommand ,aiMCommand = $aiMCommand")
                            lastCommand = -1
                        } else {
                            // stop_answer also ends the dialogue on the main thread, in addition
                            // to the decodeCommand step below.
                            if("stop_answer" == name) {
                                Handler(Looper.getMainLooper()).post {
                                    stopAnswer()
                                }
                            }
                            //如果不是离线指令触发的，补发执行
                            if (!isFromOfflineCommand) {
                                MPLogger.info(TAG, "在线意图触发，手动执行离线指令：$name")
                                Command.decodeCommand(name)
                            } else {
                                MPLogger.info(TAG, "离线指令已触发，跳过手动执行")
                            }
                            //重置标记
                            isFromOfflineCommand = false
                        }
                    }
                    // 收到 command 意图后,延迟1500ms启动倒计时
                    MPLogger.info(TAG, "[countDown] 收到 command 意图，启动倒计时")
                    // Command intents restart the idle countdown after 1500 ms, whether or not the
                    // command was executed.
                    mHandler.postDelayed(Runnable {
                        startCountDown()
                    }, 1500)

                    return QuestionType.COMMAND_ISSUE
                } else if ("llm_dispatch" == type) {
                    if (params != null) {
                        name = params.optString("intentName")
                    }
                    if (!TextUtils.isEmpty(name)) {
                        if (name == QuestionType.WEALTH_RELATED_ISSUE.value) {
                            return QuestionType.WEALTH_RELATED_ISSUE
                        } else if (name == QuestionType.MEDICAL_RELATED_ISSUE.value) {
                            return QuestionType.MEDICAL_RELATED_ISSUE
                        }
                    }
                }
            }
        } catch (e: Exception) {
            MPLogger.error(TAG, "handleIntent 失败：" + e.message)
        }
        return QuestionType.OTHER_ISSUE
    }

    /**
     * The common way the dialogue ends: the idle timeout, taking the glasses off, a language
     * change, errors and unbinding all lead here. It cancels the idle timer, sends an AUDIO_TEXT
     * update with a BleVoice built from 0 and the current time cut to Int, and turns off the
     * listening animation.
     */
    private fun stopAnswer() {
        MPLogger.info(TAG, "stopAnswer")
        cancelCountDown()
        BleConnector.sendObject(
            BleKey.AUDIO_TEXT,
            BleKeyFlag.UPDATE, BleVoice(
                0, System.currentTimeMillis().toInt())
        )
        fragmentCallback?.onListener(false)
    }

    /**
     * Sends ONGOING_DIALOGUE with value 1 to the glasses. In this file it is called only from
     * onSessionStateChange, directly before stopAnswer.
     */
    private fun startAnswer() {
        MPLogger.info(TAG, "startAnswer")
        BleConnector.sendInt8(
            BleKey.ONGOING_DIALOGUE,
            BleKeyFlag.UPDATE,
            1 )
    }

    /**
     * EventBus delivers this on the main thread. A language change ends the current dialogue and
     * opens a new agent session, so getConfig picks up the new language code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun LanguageSetting(event: ChangeLanguageSettingEvent) {
        MPLogger.debug(TAG, "ChangeLanguageSettingEvent = ${event.isChanged}")
        if (event.isChanged) {
            stopAnswer()
            createSession()
        }
    }

    private fun createSession() {
        // Each call fetches a fresh token, sets it on the agent and opens a session with the
        // current getConfig values. If no token comes back, nothing is created and only an error
        // is logged; any exception is caught and logged too.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val result = GetTokenRpc.getToken()
                val token = result?.data
                MPLogger.info(TAG, "getToken isEmpty = ${token.isNullOrEmpty()}")
                if (!token.isNullOrEmpty()) {
                    voiceAgent?.setToken(token)
                    val config = getConfig()
                    // 输出 Config 配置信息
                    MPLogger.info(TAG, "======= Config 配置信息 ========")
                    MPLogger.info(TAG, "  language: ${config.language}")
                    MPLogger.info(TAG, "  input_audio_format: ${config.input_audio_format}")
                    MPLogger.info(TAG, "  output_audio_format: ${config.output_audio_format}")
                    MPLogger.info(TAG, "  enable_vad: ${config.enable_vad}")
                    MPLogger.info(TAG, "  max_sentence_silence: ${config.max_sentence_silence}")
                    MPLogger.info(TAG, "  ext: ${config.ext}")
                    MPLogger.info(TAG, "  asr_type: ${config.asr_type}")
                    MPLogger.info(TAG, "  tts_type: ${config.tts_type}")
                    MPLogger.info(TAG, "  voice: ${config.voice}")
                    MPLogger.info(TAG, "  volume: ${config.volume}")
                    MPLogger.info(TAG, "  pitch_rate: ${config.pitch_rate}")
                    MPLogger.info(TAG, "  speech_rate: ${config.speech_rate}")
                    MPLogger.info(TAG, "  enable_search: ${config.enable_search}")
                    MPLogger.info(TAG, "  llm_chat_code: ${config.llm_chat_code}")
                    MPLogger.info(TAG, "  vllm_chat_code: ${config.vllm_chat_code}")
                    MPLogger.info(TAG, "  intent_version: ${config.intent_version}")
                    MPLogger.info(TAG, "  enable_intent: ${config.enable_intent}")
                    MPLogger.info(TAG, "  intentConfigCode: ${config.intentConfigCode}")
                    MPLogger.info(TAG, "  initWithDeviceSN: ${config.initWithDeviceSN}")
                    MPLogger.info(TAG, "  tenantCode: ${config.tenantCode}")
                    MPLogger.info(TAG, "  deviceSN: ${config.deviceSN}")
                    MPLogger.info(TAG, "  return_audio_file: ${config.return_audio_file}")
                    MPLogger.info(TAG, "  enable_llm_json_return: ${config.enable_llm_json_return}")
                    MPLogger.info(TAG, "======= 结束 ========")
                    voiceAgent?.createSession("",config)
                } else {
                    MPLogger.error(TAG, "获取 Token 失败")
                }
            } catch (e: Exception) {
                MPLogger.error(TAG, "createSession 失败：${e.message}")
            }
        }
    }

    /**
     * Each field is taken from the saved user choice first, then the remote chat config, then a
     * built-in default. For example, an empty ai_language_code gives "zh-CN", and an empty
     * voice_tone_source takes tts_type from the remote config or its default. The config is read
     * fresh on every createSession, so changed settings apply to the next session.
     */
    private fun getConfig(): Config {
        val aiChatConfig = MPaasSwitch.getAiChatConfig()
        val config = Config()
        val languageCode = SPManager.getString("ai_language_code")
        val voiceCode = SPManager.getString("voice_tone_voice")
        val voiceSource = SPManager.getString("voice_tone_source")
        MPLogger.info(TAG, "languageCode = $languageCode，voiceCode = $voiceCode ,voiceSource = $voiceSource")
        config.language = if (TextUtils.isEmpty(languageCode)) "zh-CN" else languageCode
        config.input_audio_format = aiChatConfig?.input_audio_format ?: "pcm"
        config.output_audio_format = aiChatConfig?.output_audio_format ?: "pcm_raw"
        config.enable_vad = aiChatConfig?.enable_vad ?: false
        config.max_sentence_silence = aiChatConfig?.max_sentence_silence ?: 800
        config.ext = SPManager.getString(Constant.LOCATION_ADDRESS)
        config.asr_type = aiChatConfig?.asr_type ?: "aliyun"
        config.tts_type = if (TextUtils.isEmpty(voiceSource)) aiChatConfig?.tts_type ?: "aliyun" else voiceSource
        config.voice = if (TextUtils.isEmpty(voiceCode)) "aixia" else voiceCode
        config.volume = aiChatConfig?.volume ?: 100
        config.pitch_rate = aiChatConfig?.pitch_rate ?: 0
        config.speech_rate = aiChatConfig?.speech_rate ?: 0
        config.enable_search = aiChatConfig?.enable_search ?: true
        config.llm_chat_code = aiChatConfig?.llm_chat_code ?: "6"
        config.vllm_chat_code = aiChatConfig?.vllm_chat_code ?: "7"
        config.intent_version = aiChatConfig?.intent_version ?: "v4"
        config.enable_intent = aiChatConfig?.enable_intent ?: true
        config.intentConfigCode = aiChatConfig?.intentConfigCode ?: "basic_intent_config_antling"
        // With the switch off, the constant is always used; with it on, the remote value wins when
        // it is present.
        config.initWithDeviceSN =  if( MPaasSwitch.isUserMacForSN() )
                                        aiChatConfig?.initWithDeviceSN ?: Constant.SN_NUM
                                   else Constant.SN_NUM
        config.tenantCode = aiChatConfig?.tenantCode ?: "antling"
        config.deviceSN = MPKVStorageUtil.getString(applicationContext, Constant.MAC_ADDRESS)
        config.return_audio_file = EnvironmentConfig.getReturnAudioFile()
        config.enable_llm_json_return = aiChatConfig?.enable_llm_json_return ?: true
        config.enable_dispatch_fallback = EnvironmentConfig.getEnableDispatchFallback()
        return config

    }

    /* =========================
       AudioTrack（播放）
     ========================= */
    private fun initAudioTrack() {
        try {
            // 16 kHz mono 16-bit PCM is 16000 × 2 = 32000 bytes per second, so the 2048-byte
            // buffer holds about 64 ms. Reply chunks are written in stream mode as they arrive,
            // and older APIs size the buffer with getMinBufferSize instead.
            val sampleRate = 16000
            val channelConfig = AudioFormat.CHANNEL_OUT_MONO
            val audioFormat = AudioFormat.ENCODING_PCM_16BIT

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                audioTrack = AudioTrack.Builder()
                    .setAudioFormat(
                        AudioFormat.Builder()
                            .setEncoding(audioFormat)
                            .setSampleRate(sampleRate)
                            .setChannelMask(channelConfig)
                            .build()
                    )
                    .setBufferSizeInBytes(2048)
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .build()
                MPLogger.info(TAG, "AudioTrack 初始化成功")
            } else {
                @Suppress("DEPRECATION")
                val bufferSize =
                    AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat)
                @Suppress("DEPRECATION")
                audioTrack = AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    sampleRate,
                    channelConfig,
                    audioFormat,
                    bufferSize,
                    AudioTrack.MODE_STREAM
                )
                MPLogger.info(TAG, "AudioTrack 初始化成功 (传统方式)")
            }
        } catch (e: Exception) {
            MPLogger.error(TAG, "AudioTrack 初始化失败：${e.message}")
        }
    }

    /**
     * Each chunk refreshes lastPlayAudioTime and is written; in stream mode the byte-array write
     * blocks until the data is queued. play is then called and the monitor restarted. A failure
     * resets both playback flags, and a null or empty chunk still refreshes the timestamp but
     * starts no monitor.
     */
    private fun playAudio(audioData: ByteArray?) {
        isReceivingAudioStream = true
        lastPlayAudioTime = System.currentTimeMillis()
        if (audioData != null && audioData.isNotEmpty()) {
            // 更新播放状态
            isPlayingAudio = true
            try {
                audioTrack?.write(audioData, 0, audioData.size)
                audioTrack?.play()
                startAudioPlayMonitor()
            } catch (e: Exception) {
                MPLogger.error(TAG, "播放音频异常：" + e.message)
                isPlayingAudio = false
                isReceivingAudioStream = false
            }
        } else {
            MPLogger.warn(TAG, "播放音频数据为空")
        }
    }

    // ==================== Audio Playback Monitor ====================

    private fun startAudioPlayMonitor() {
        // 先取消之前的监控任务
        audioPlayMonitorJob?.cancel()

        // Every chunk cancels and relaunches this job, so only the job started after the last
        // chunk reaches its check. For example, with the last chunk at t = 10000 ms, the job wakes
        // at about 11501, sees 1501 > 1500 and marks the stream over. It then waits 500 ms and, at
        // about 12001, posts AudioPlaybackComplete and starts the countdown.
        audioPlayMonitorJob = monitorScope.launch {
            try {
                // 检测音频流是否结束
                delay(AUDIO_STREAM_TIMEOUT_MS)
                val timeSinceLastPlay = System.currentTimeMillis() - lastPlayAudioTime

                // 判断音频流是否已经结束
                if (timeSinceLastPlay <= AUDIO_STREAM_TIMEOUT_MS) {
                    // 音频流进行中
                    MPLogger.debug(TAG, "有新数据到达，时间差 ${timeSinceLastPlay}ms，继续监控")
                    // A newer timestamp makes this run exit without posting completion. playAudio
                    // sets that timestamp even for empty chunks, which do not relaunch the
                    // monitor.
                    return@launch
                }

                // 音频流已结束
                MPLogger.debug(TAG, "音频流结束，距离上次调用已过 ${timeSinceLastPlay}ms")
                isReceivingAudioStream = false

                // 等待缓冲区清空
                if (BUFFER_CLEAR_WAIT_MS > 0) {
                    delay(BUFFER_CLEAR_WAIT_MS)
                }

                // 缓冲区已清空，音频播放完成
                isPlayingAudio = false
                MPLogger.debug(TAG, "音频播放完成，缓冲区已清空")

                // 通知界面音频播放完成
                postEvent(VoiceChatEvent.AudioPlaybackComplete)

                // 音频播放完成，启动倒计时（新对话开始等待）
                MPLogger.info(TAG, "[countDown] 音频播放完成，启动倒计时")
                // monitorScope uses the main dispatcher, so the CountDownTimer is created on the
                // main looper.
                startCountDown()
            } catch (e: CancellationException) {
                // 监控任务被取消，不做处理
            } catch (e: Exception) {
                MPLogger.error(TAG, "音频播放监控异常：${e.message}")
                isPlayingAudio = false
                isReceivingAudioStream = false

                // 监控出错，也启动倒计时
                MPLogger.info(TAG, "[countDown] 音频播放监控异常，启动倒计时")
                startCountDown()
            }
        }
    }

    // ==================== Stop Playback ====================


    /**
     * Stop audio playback and cancel the playback monitor
     */
    private fun stopAudio() {
        try {
            // stop() is called only while the track is playing. The monitor is cancelled, so an
            // interrupted reply is followed by neither AudioPlaybackComplete nor a countdown.
            if (audioTrack?.playState == AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack?.stop()
                MPLogger.debug(TAG, "AudioTrack 已停止")
            }
            isPlayingAudio = false
            isReceivingAudioStream = false
            audioPlayMonitorJob?.cancel()
            MPLogger.debug(TAG, "stopAudio 调用完成")
        } catch (e: Exception) {
            MPLogger.error(TAG, "停止播放异常：${e.message}")
        }
    }

    /**
     * Release AudioTrack resources completely
     */
    private fun releaseAudioTrack() {
        try {
            // After release the field is null, so later playAudio calls do nothing through ?.;
            // initAudioTrack is called only from onCreate.
            audioPlayMonitorJob?.cancel()
            audioTrack?.apply {
                if (playState == AudioTrack.PLAYSTATE_PLAYING) {
                    stop()
                }
                release()
                MPLogger.debug(TAG, "AudioTrack 资源已释放")
            }
            audioTrack = null
            isPlayingAudio = false
            isReceivingAudioStream = false
        } catch (e: Exception) {
            MPLogger.error(TAG, "释放 AudioTrack 资源异常：${e.message}")
        }
    }

    /**
     * Interrupt audio playback
     * User manually stops playback
     */
    fun interruptAudio() {
        // Public counterpart of interruptAudioPlayback that also records dialog_interrupt.
        // stopAudio already cancels the monitor, so the second cancel has no further effect.
        MPLogger.debug(TAG, "打断音频播放")
        stopAudio()
        audioPlayMonitorJob?.cancel()
        // 通知 VoiceAgent 打断
        voiceAgent?.interrupt()
        // 埋点：对话打断
        AnalyticsManager.getInstance().trackEvent("AIChat", "dialog_interrupt", null)
    }

    /**
     * Interrupt speech playback and send notification to server
     */
    private fun interruptAudioPlayback() {
        // Used on VAD speech begin: it stops local audio and tells the server, without recording
        // analytics.
        MPLogger.debug(TAG, "语音播放打断")
        stopAudio()
        audioPlayMonitorJob?.cancel()
        voiceAgent?.interrupt()
        MPLogger.info(TAG, "已发送打断通知到服务端")
    }


    /**
     * 重置音频文件输出流，创建新的录音文件
     */
    private fun resetAudioFile() {
        synchronized(fileWriteLock) {
            try {
                MPLogger.debug(TAG, "resetAudioFile")
                // 关闭旧的输出流
                audioFileOutputStream?.close()
                audioFileOutputStream?.flush()
                audioFileOutputStream = null

                val recordingSequenceId: String =
                    SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
                // getExternalFilesDir is app-specific and needs no storage permission; mkdirs
                // creates the ai_chat/local path on first use.
                val audioFileDir = File(getExternalFilesDir(Environment.DIRECTORY_MUSIC), "ai_chat/local")

                if (!audioFileDir.exists()) {
                    audioFileDir.mkdirs()
                }

                val audioFile = File(audioFileDir, "$recordingSequenceId.pcm")
                audioFileOutputStream = FileOutputStream(audioFile)
                MPLogger.info(TAG, "创建新的音频文件输出流，路径：${audioFile.absolutePath}")
            } catch (e: IOException) {
                MPLogger.error(TAG, "重置音频文件失败：${e.message}")
            } catch (e: Exception) {
                MPLogger.error(TAG, "重置音频文件异常：${e.message}")
            }
        }
    }

    // ==================== 点子GM相关方法 ====================

    /**
     * 获取服务端音频记录列表
     * 供 Fragment 查询服务端音频记录
     */
    fun getServerAudioRecords(): List<ServerAudioRecord> {
        // Returns a snapshot copy taken under the list's lock, so callers can iterate while new
        // records are added.
        return synchronized(serverAudioRecords) {
            serverAudioRecords.toList()
        }
    }

    /**
     * 保存服务端音频记录
     */
    private fun saveServerAudioRecord(audioUrl: String, queryText: String) {
        val record = ServerAudioRecord(
            id = System.currentTimeMillis().toString(),
            audioUrl = audioUrl,
            queryText = queryText,
            timestamp = System.currentTimeMillis()
        )
        synchronized(serverAudioRecords) {
            serverAudioRecords.add(record)
            // Keeps the newest 50 records: adding a 51st removes index 0, the oldest.
            if (serverAudioRecords.size > 50) {
                serverAudioRecords.removeAt(0)
            }
        }
        MPLogger.info(TAG, "保存服务端音频记录: url=$audioUrl, query=${queryText.take(20)}")
    }

    /**
     * Cancels any running timer first, so repeated calls only restart the full timeout.
     * CountDownTimer needs a thread with a Looper, and most callers here post to the main looper
     * first.
     */
    private fun startCountDown() {
        // 检查是否正在说话，如果正在说话不启动定时器
        if (isTalking) {
            MPLogger.info(TAG, "[countDown] 开始倒计时 检查不通过，isTalking=true")
            return
        }

        cancelCountDown()
        MPLogger.info(TAG, "[countDown] 开始倒计时 检查通过")

        countDownTimer = object : CountDownTimer(totalTime, interval) {
            override fun onTick(millisUntilFinished: Long) {
                MPLogger.debug(TAG, "[countDown] 倒计时：${millisUntilFinished / 1000} 秒")
            }

            override fun onFinish() {
                // When the full timeout passes with no cancel, the dialogue is stopped through
                // stopAnswer; the next record start packet starts a new countdown.
                MPLogger.info(TAG, "[countDown] [Timer] ⏱ 空闲定时器触发，停止连续对话")
                // 埋点：对话超时
                AnalyticsManager.getInstance().trackEvent("AIChat", "dialog_timeout", null)

                MPLogger.info(TAG, "[countDown] 倒计时结束，关闭语音流")
                // 对话超时，停止连续对话
                stopAnswer()
            }
        }.start()
    }

    private fun cancelCountDown() {
        if (countDownTimer != null) {
            MPLogger.info(TAG, "[countDown] 取消倒计时")
            countDownTimer!!.cancel()
        }
        countDownTimer = null
    }

    /**
     * 开始接收音频时调用，开启倒计时
     */
    fun startCountDownOnAudioReceive() {
        MPLogger.info(TAG, "[countDown] 开始接收音频，启动倒计时")
        startCountDown()
    }

    /**
     * 检测到语音开始时调用，取消倒计时
     */
    fun cancelCountDownOnSpeechBegin() {
        MPLogger.info(TAG, "[countDown] 检测到语音开始，取消倒计时")
        cancelCountDown()
    }

    // ==================== 蓝牙视觉识别方法 ====================

    /**
     * 将 ByteArrayOutputStream 转换为 Bitmap
     */
    private fun convertBAOStoBitmap(outputStream: ByteArrayOutputStream): Bitmap? {
        return try {
            // BitmapFactory returns null rather than throwing for data it cannot decode, so most
            // failures reach the caller as null.
            val bytes = outputStream.toByteArray()
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            MPLogger.error(TAG, "convertBAOStoBitmap 失败：${e.message}")
            e.printStackTrace()
            null
        }
    }

    /**
     * 发送 Bitmap 到服务端
     */
    private fun sendBitmapToWs(originalBitmap: Bitmap, filePath: String?) {
        try {
            // 压缩图片 (缩小到原来的 1/5)
            val newWidth = originalBitmap.width / 5
            // Integer division shrinks each side: a 1920 × 1080 photo becomes 384 × 216. A side
            // under 5 pixels becomes 0, createScaledBitmap then throws, and the catch logs it.
            val newHeight = originalBitmap.height / 5
            // The scaled copy is what gets encoded and sent, along with payloadType and prompt
            // from the last intent that handleIntent parsed; the full-size file stays on disk.
            val bitmap = Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true)

            // Base64 编码
            val base64Data = encodeFileToBase64(bitmap)

            // 发送 intent 到 agent
            voiceAgent?.sendIntent(payloadType, prompt, "base64", base64Data)

            MPLogger.info(TAG, "sendBitmapToWs 成功：图片尺寸 ${originalBitmap.width}x${originalBitmap.height} -> ${bitmap.width}x${bitmap.height}, filePath=$filePath")

            // 添加图片消息到聊天历史
            if (filePath != null) {
                // The chat row holds only the file path, with empty text, and is added on the main
                // thread like other history changes.
                val imageMessage = ChatMessage(
                    id = System.currentTimeMillis().toString(),
                    content = "",
                    type = MessageType.USER,
                    timestamp = System.currentTimeMillis(),
                    filePath = filePath
                )
                mHandler.post {
                    addMessageToHistory(imageMessage)
                }
            }
        } catch (e: Exception) {
            MPLogger.error(TAG, "sendBitmapToWs 失败：${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * 检查是否启用了佩戴检测
     */
    private fun isWearDetectionEnabled(): Boolean {
        // Wear gating is on only when the glasses' settings are known and mWearDetection is 1.
        // With no settings loaded, audio is never blocked for not being worn.
        val bleSGSet = Constants.bleSGSet
        return bleSGSet != null && bleSGSet.mWearDetection == 1
    }

    // ==================== 编码方法 ====================


    /**
     * 编码图片文件为 Base64
     */
    private fun encodeFileToBase64(bitmap: Bitmap): String {
        // JPEG at quality 80, then Base64 with NO_WRAP, which gives one line with no newlines;
        // every 3 JPEG bytes become 4 Base64 characters.
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream)
        val imageBytes = byteArrayOutputStream.toByteArray()
        return Base64.encodeToString(imageBytes, Base64.NO_WRAP)
    }
}
