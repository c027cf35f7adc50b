package com.melvonex.antling.aichat

import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleService
import com.ant.glasses.sdk.listener.DeviceListener
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.ToastUtils
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.model.ServerAudioRecord
import com.melvonex.antling.tools.Command
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.MPaasSwitch
import com.melvonex.antling.tools.SPManager
import com.melvonex.antling.tools.VadDetector
import com.jieli.jl_audio_decode.opus.OpusManager
import com.mpaas.asr.utils.VoiceAgent
import com.mpaas.mas.adapter.api.MPLogger
import com.valrevia.smable3.component.BleHandleCallback
import com.valrevia.smable3.entity.BleAICommand
import com.valrevia.smable3.entity.BleIPCOTAState
import com.valrevia.smable3.entity.BleReceiveFilePacket
import com.valrevia.smable3.entity.BleRecordPacket
import com.valrevia.smable3.entity.BleSGKeywordAwake
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Collections
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class VoiceChatService : LifecycleService() {

    companion object {
        fun getInstance(): VoiceChatService {
            // Throws until the service has set instance; callers can check isRunning() first.
            return instance ?: throw IllegalStateException("VoiceChatService 未启动")
        }

        fun isRunning(): Boolean = instance != null
    }

    // Service回调接口
    interface FragmentCallback {
        fun onShowLoading(isShow: Boolean)
        fun onNewMessage(message: com.melvonex.antling.aichat.ChatMessage) // 新消息
        fun onMessageUpdated(message: com.melvonex.antling.aichat.ChatMessage) // 消息更新
        fun onChatHistorySync(history: List<com.melvonex.antling.aichat.ChatMessage>) // 同步聊天记录
        fun setHintString(awakeKey: String)
        fun onListener(isListener: Boolean)
        fun onMsgToast(msg: String)
    }

    // 语音代理和音频处理
    internal var voiceAgent: VoiceAgent? = null
    internal var detector: VadDetector? = null
    private var mOpusManager: OpusManager? = null // 延迟初始化
    private var fragmentCallback: FragmentCallback? = null
    internal var seq: Short = 0

    // AI对话状态
    private var isCloseWsByUser = false
    internal var isConnected = false
    private var lastToastTime = 0L
    private val toastInterval = 1000L * 30 // 定义提示间隔为30s
    private var hasSentCache = false // 标记是否已发送缓存的初始消息
    private var isFirstResponseByte = true
    private var userId: String = ""
    private var wsIsConnected = false
    private var isCurrentlyListening = false // 跟踪是否正在接收音频数据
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
    internal val audioCacheList = Collections.synchronizedList(mutableListOf<ByteArray>()) // 主动发送缓存
    /**
     * 3 * 20 = 60 frames at most.
     */
    internal val maxCacheFrames = 3 * 20 // 最多缓存的音频帧数

    private val mHandler = Handler(Looper.getMainLooper())

    val state: StateFlow<VoiceChatState> = _state.asStateFlow()

    // 音频流超时（600ms）
    private val AUDIO_STREAM_TIMEOUT_MS = 600L
    
    // 缓存清空等待时间（300ms）
    private val BUFFER_CLEAR_WAIT_MS = 300L
    
    // 打断冷却时间（1200ms）
    private val interruptCooldown: Long = 1200L

    // 计时器
    private val totalTime = MPaasSwitch.getAIChatTimeOut() * 1000L
    private val interval = 1000L // 时间间隔为1秒
    private var mQuestionType = QuestionType.OTHER_ISSUE
    private var mReceiveFile: File? = null
    private var mFileBuffer: ByteArrayOutputStream? = null

    // BLE回调处理
    private val bleHandleCallback = object : BleHandleCallback {

        override fun onWearWayUpdate(state: Int) {
            // Only state 1 counts as worn; any other value is treated as not worn.
            isOnWear = state == 1
            MPLogger.debug("GLASS_VoiceChatService", "onWearWayUpdate state = $state, isOnWear = $isOnWear")
            
            // 设备未佩戴时停止AI答复
            if (!isOnWear) {
                stopAnswer()
            }
            
            // State and event updates go through the main looper, whatever thread the BLE callback
            // runs on.
            mHandler.post {
                updateState { it.copy(isOnWear = isOnWear) }
                postEvent(VoiceChatEvent.WearStateChanged(isOnWear))
            }
        }

        override fun onSessionStateChange(status: Boolean) {
            super.onSessionStateChange(status)
            MPLogger.info("GLASS_VoiceChatService", "onSessionStateChange status = $status")
            mHandler.post{
                updateState { it.copy(isSessionActive = isConnected) }
            }
            isConnected = status
            MPLogger.info("GLASS_VoiceChatService", "会话状态变化：$isConnected")
            startAnswer()
            stopAnswer()
            createSession()
        }

        override fun onReadSGKeywordAwake(keyword: BleSGKeywordAwake) {
            MPLogger.debug("GLASS_VoiceChatService","onReadSGKeywordAwake = ${keyword.mWakeWords}")
            SPManager.saveString(Constant.AWAKE_KEY, keyword.mWakeWords)
            fragmentCallback?.setHintString(keyword.mWakeWords)
        }

        override fun onReceiveRecordPacket(recordPacket: BleRecordPacket) {
            // ✅ 检查设备是否佩戴，如果未佩戴则忽略音频输入
            if (!isOnWear && isWearDetectionEnabled()) {
                MPLogger.info("GLASS_VoiceChatService", "设备未佩戴，忽略语音输入")
                return
            }
            
            if (!wsIsConnected) {
                // 使用系统时间判断是否在30秒内，防止Toast频繁弹出
                val currentTime = System.currentTimeMillis()
                // Shows the toast at most once per 30 s window. For example, after a toast at t=0,
                // packets at 10 s and 29 s show nothing and a packet at 30 s shows it again.
                // createConnect still runs on every packet, and the packet is still processed
                // afterwards.
                if (currentTime - lastToastTime >= toastInterval) {
                    mHandler.post{
                        ToastUtils.showShort(
                            Bailingual.getText("ai_chat_toast_service_is_creating","对话服务正在创建，请稍后"))
                    }
                    lastToastTime = currentTime // 更新最后一次Toast时间
                }

                MPLogger.warn("GLASS_VoiceChatService", "未创建连接完成不进行语音收集工作")
                createConnect()
            }
            // Status 0 starts a transfer, 1 carries Opus data, 2 ends it and 3 suspends it, as the
            // log tags show.
            when(recordPacket.mStatus){
                0 -> {
                    // 如果当前离开了AI程序（用户已退出），不处理音频数据
                    if (isCloseWsByUser) {
                        MPLogger.info("GLASS_VoiceChatService", "在其他页面，服务尚未关闭")
                        return
                    }
                    
                    // 重置上一次的离线指令
                    lastCommand = -1
                    
                    MPLogger.debug("GLASS_VoiceChatService", "TRANSFER_STATUS_START = 开始音频传输")


                    isCurrentlyListening = true
                    // 通知Fragment开始收音，用于控制数字人动画
                    MPLogger.info("GLASS_VoiceChatService", "准备调用 onListener(true): fragmentCallback=${fragmentCallback != null}, isCurrentlyListening=$isCurrentlyListening")
                    if (fragmentCallback != null) {
                        MPLogger.info("GLASS_VoiceChatService", "调用 fragmentCallback.onListener(true)")
                        fragmentCallback?.onListener(true)
                    } else {
                        MPLogger.warn("GLASS_VoiceChatService", "⚠️ fragmentCallback 为 null，无法通知 Fragment 开启收音动画")
                    }
                    
                    startCountDownOnAudioReceive()

                    seq = 0
                    // 启动 VAD 检测器
                    detector?.start()
                    // Stopping first keeps a single decode stream when a start arrives without a
                    // preceding end.
                    mOpusManager?.stopDecodeStream()
                    mOpusManager?.startDecodeStream(DecodeStreamCallback(this@VoiceChatService))
                }

                3 -> {
                    MPLogger.debug("GLASS_VoiceChatService", "TRANSFER_STATUS_SUSPEND")
                }

                1 -> {
                    // Data packets are written only while a decoder exists; with no mOpusManager
                    // the audio is dropped.
                    mOpusManager?.writeAudioStream(recordPacket.mPacket)
                }

                2 -> {
                    MPLogger.debug("GLASS_VoiceChatService", "TRANSFER_STATUS_END = 结束音频传输")

                    isCurrentlyListening = false
                    // 通知Fragment停止收音，用于控制数字人动画
                    MPLogger.info("GLASS_VoiceChatService", "准备调用 onListener(false): fragmentCallback=${fragmentCallback != null}, isCurrentlyListening=$isCurrentlyListening")
                    if (fragmentCallback != null) {
                        MPLogger.info("GLASS_VoiceChatService", "调用 fragmentCallback.onListener(false)")
                        fragmentCallback?.onListener(false)
                    } else {
                        MPLogger.warn("GLASS_VoiceChatService", "⚠️ fragmentCallback 为 null，无法通知 Fragment 关闭收音动画")
                    }
                    // The end of a transfer resets the sequence, the cached frames and the
                    // sent-cache flag, so the next utterance starts empty.
                    seq = 0
                    audioCacheList.clear()
                    hasSentCache = false
                    mOpusManager?.stopDecodeStream()
                }
            }
        }

        override fun onReceiveFilePacket(filePacket: BleReceiveFilePacket) {
            MPLogger.debug("GLASS_VoiceChatService", "filePacket.mOffsetValue = ${filePacket.mOffsetValue}")
            // Offset 0 starts a new file: the countdown is cancelled, and the target file and
            // buffer are recreated. Chunks that arrive while mFileBuffer is null are skipped by
            // the safe call below, so data is only collected after a start chunk.
            if (filePacket.mOffsetValue == 0) {
                // 开始接收图片，取消计时
                MPLogger.info("GLASS_VoiceChatService", "[countDown] onReceiveFilePacket timer cancel")
                cancelCountDown()

                val date = Date(filePacket.mTime)
                // The name is the packet time in milliseconds plus ".jpg", so two files with the
                // same mTime map to the same file.
                fileName = date.time.toString() + ".jpg"
                MPLogger.debug("GLASS_VoiceChatService", "开始接受 = ${filePacket.mOffsetValue}")
                mReceiveFile = File(applicationContext.filesDir.path, fileName)
                mFileBuffer = ByteArrayOutputStream()
            }
            mFileBuffer?.write(filePacket.mFileContent)
            // The file is complete when this chunk ends exactly at the declared size. For example,
            // with mFileSize 1000, a chunk at offset 800 with 200 bytes completes it, and a chunk
            // at offset 600 with 200 bytes does not.
            if (filePacket.mFileSize == filePacket.mOffsetValue + filePacket.mFileContent.size) {
                MPLogger.debug("GLASS_VoiceChatService", "接收完成")

                // 保存接收到的图片
                mFileBuffer?.let {
                    FileIOUtils.writeFileFromBytesByStream(
                        mReceiveFile,
                        it.toByteArray(),
                        false
                    )

                    val originalBitmap = convertBAOStoBitmap(it)!!
                    sendBitmapToWs(originalBitmap, mReceiveFile?.absolutePath)
                    // The stream is closed only after the bitmap has been built from it.
                    it.close()
                }
                // Cleared so that chunks after completion are ignored until the next offset-0
                // chunk.
                mFileBuffer = null
            }
        }

        override fun onAICommandUpdate(command: BleAICommand) {
            // 记录命中的离线指令
            lastCommand = command.mCommand // 命令字
            MPLogger.info("GLASS_VoiceChatService", "onAICommandUpdate 命中离线指令 command=${command.mCommand} keyword=${command.mKeyword}")
            
            // 标记为离线命令
            isFromOfflineCommand = true

            // Only a command that Command.getCommandInfo accepts stops the voice agent. The
            // delayed countdown and the UI event below run for every command.
            if (Command.getCommandInfo(lastCommand)){
                MPLogger.info("GLASS_VoiceChatService", "onAICommandUpdate 有效的离线指令 lastCommand = $lastCommand")
                
                // 停止语音代理的监听
                voiceAgent?.sendStop()
            }

            // The countdown restarts 1.5 s after an offline command.
            mHandler.postDelayed({
                MPLogger.info("GLASS_VoiceChatService", "[countDown] onAICommandUpdate timer start")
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
        override fun onConnected(device: BluetoothDevice) {
            MPLogger.info("GLASS_VoiceChatService", "设备已连接：${device.address}")
            mHandler.post {
                updateState { it.copy(isDeviceConnected = true) }
                postEvent(VoiceChatEvent.DeviceConnected)
            }
        }
        
        override fun onDisconnected() {
            MPLogger.info("GLASS_VoiceChatService", "设备已断开")
            mHandler.post {
                updateState { it.copy(isDeviceConnected = false) }
                postEvent(VoiceChatEvent.DeviceDisconnected)
                // Also clears the listening indicator, so it does not stay on after the device is
                // lost.
                fragmentCallback?.onListener(isListener = false)
            }
        }
        
        override fun onPowerChanged(power: Int) {
            MPLogger.info("GLASS_VoiceChatService", "电量变化：$power")
            mHandler.post {
                updateState { it.copy(power = power) }
                postEvent(VoiceChatEvent.PowerChanged(power))
            }
        }
        
        override fun onSessionStateChanged(isConnected: Boolean) {
            MPLogger.info("GLASS_VoiceChatService", "会话状态变化：$isConnected")
            mHandler.post {
                updateState { it.copy(isSessionActive = isConnected) }
            }
        }

        override fun onIPCOTAStateUpdate(state: BleIPCOTAState) {
            MPLogger.info("GLASS_VoiceChatService", "IPC OTA状态更新：state=${state.mState}, progress=${state.mProgress}")
        }
    }

    // 工具类与变量
    private val sendBufferCache = ByteBuffer.allocate(1026).apply {
        order(ByteOrder.BIG_ENDIAN)
    }
    private var fileName: String = ""
    private val fileWriteLock = Any()

    private val serverAudioRecords: MutableList<ServerAudioRecord> = mutableListOf()
    private var lastCommand: Int = -1
}
