package com.melvonex.antling.aichat

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import com.melvonex.antling.R
import com.melvonex.antling.activity.MainActivity
import com.melvonex.antling.config.EnvironmentConfig
import com.melvonex.antling.model.AiChatModel
import com.melvonex.antling.tools.SPManager
import com.mpaas.asr.utils.VoiceAgent
import com.mpaas.mas.adapter.api.MPLogger
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/**
 * AI 语音对话服务
 */
class VoiceChatService : LifecycleService() {

    // ==================== 内部状态 ====================
    private val _state = MutableStateFlow(VoiceChatState())

    private val eventListeners = CopyOnWriteArrayList<(VoiceChatEvent) -> Unit>()

    /**
     * 用户 ID
     */
    private var userId: String? = null

    //////////////////////////////////////////////////////////////////////
    // ************************* 语音交互核心对象 ***************************//
    ////////////////////////////////////////////////////////////////////*

    var voiceAgent: VoiceAgent ?= null

    /**
     * 发送到服务器的音频数据缓存 Buffer（避免每次创建新 Buffer）
     */
    private lateinit var sendBufferCache: ByteBuffer

    /**
     * 音频录制相关
     */
    private var audioFileOutputStream: FileOutputStream? = null

    /**
     * 聊天历史
     */
    private val chatHistory = mutableListOf<ChatMessage>()

    /**
     * 是否已加载历史
     */
    private var isChatHistoryLoaded = false

    /**
     * 音频文件写入锁
     */
    private val fileWriteLock = Any()

    /**
     * 是否由用户主动关闭
     */
    private var isCloseWsByUser = false

    /**
     * 是否正在创建连接
     */
    private var isCreatingConnection = false

    fun setCloseWsByUser(isClose: Boolean) {
        // This only sets the flag; no connection is closed here.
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
            voiceAgent?.createConnect(EnvironmentConfig.wsUrlForAIChat)
            MPLogger.info("GLASS_VoiceChatService", "开始连接 WebSocket")

            // 等待连接建立
            delay(1000)

            // The connected state and event are sent after the fixed 1000 ms wait; no result from
            // createConnect is read.
            updateState { it.copy(isWsConnected = true) }
            postEvent(VoiceChatEvent.WsConnected)
            // isCreatingConnection is cleared on both the success and the failure path.
            isCreatingConnection = false
        } catch (e: Exception) {
            MPLogger.error("GLASS_VoiceChatService", "连接 WebSocket 失败：${e.message}")
            postEvent(VoiceChatEvent.Error(2, "连接服务器失败"))
            isCreatingConnection = false
        }
    }

    /**
     * 断开 WebSocket 连接
     */
    private fun disconnectWebSocket() {
        try {
            // If closeWs throws, closeSession and the state update are skipped.
            voiceAgent?.closeWs()
            voiceAgent?.closeSession()

            updateState { it.copy(isWsConnected = false) }
            postEvent(VoiceChatEvent.WsDisconnected)

            MPLogger.info("GLASS_VoiceChatService", "断开 WebSocket 连接")
        } catch (e: Exception) {
            MPLogger.error("GLASS_VoiceChatService", "断开 WebSocket 失败：${e.message}")
        }
    }

    private fun startRecording() {
        MPLogger.info("GLASS_VoiceChatService", "开始录音")
        updateState { it.copy(isRecording = true, isWaitingAiResponse = false) }
        voiceAgent?.sendStart()
    }

    private fun stopRecording() {
        MPLogger.info("GLASS_VoiceChatService", "停止录音")
        // After stopping, the state waits for the AI reply until the next startRecording clears
        // the flag.
        updateState { it.copy(isRecording = false, isWaitingAiResponse = true) }
        voiceAgent?.sendStop()
    }

    /**
     * 构建发送的 Buffer（复用缓存，避免频繁创建）
     */
    private fun buildSendBuffer(seq: Short, audio: ByteArray): ByteArray {
        // clear() sets position to 0 and the limit to capacity, so each call overwrites the
        // previous frame. The 2-byte seq plus the audio must fit the cache's capacity, or put
        // throws BufferOverflowException. The frame is 2 + audio.size bytes, so 640 bytes of audio
        // gives 642.
        sendBufferCache.clear()
        sendBufferCache.putShort(seq)
        sendBufferCache.put(audio)

        // position() is the number of bytes just written. rewind() resets only the position, so
        // get copies exactly that prefix into a new array that does not share the cache.
        val byteArray = ByteArray(sendBufferCache.position())
        sendBufferCache.rewind()
        sendBufferCache.get(byteArray, 0, byteArray.size)

        return byteArray
    }

    /**
     * 字节数组转 Short 数组（小端序 PCM）
     */
    private fun ByteArray.toPcmShortArray(): ShortArray {
        // An odd trailing byte is dropped, since size / 2 rounds down.
        val shortArray = ShortArray(size / 2)
        for (i in shortArray.indices) {
            // Masking with 0xFF stops sign extension. Without it a low byte of 0xFF would become
            // -1 and overwrite the high byte in the OR. Bytes 0x34, 0x12 give 0x1234.
            val low = this[i * 2].toInt() and 0xFF
            val high = this[i * 2 + 1].toInt() and 0xFF
            shortArray[i] = ((high shl 8) or low).toShort()
        }
        return shortArray
    }

    /**
     * 写入音频数据到 PCM 文件
     */
    private fun writeAudioDataToFile(pcm: ByteArray) {
        // write and flush of one chunk run under fileWriteLock, so chunks from different threads
        // never interleave.
        synchronized(fileWriteLock) {
            try {
                // With no open stream the chunk is dropped, not buffered.
                if (audioFileOutputStream != null) {
                    audioFileOutputStream?.write(pcm)
                    audioFileOutputStream?.flush()
                } else {
                    MPLogger.info("GLASS_VoiceChatService", "writeAudioDataToFile audioFileOutputStream is null")
                }
            } catch (e: IOException) {
                // An IOException whose message mentions "closed" counts as a write racing a stream
                // close, so it is logged at debug level only.
                val isClosed = e.message?.contains("closed", ignoreCase = true) == true
                if (isClosed) {
                    MPLogger.debug("GLASS_VoiceChatService", "写入音频文件：流已关闭，忽略此次写入")
                } else {
                    MPLogger.error("GLASS_VoiceChatService", "写入音频文件失败：${e.message}")
                }
            } catch (e: Exception) {
                MPLogger.error("GLASS_VoiceChatService", "写入音频文件异常：${e.message}")
            }
        }
    }

    // ==================== 状态管理 ====================

    private fun updateState(update: (VoiceChatState) -> VoiceChatState) {
        _state.value = update(_state.value)
    }

    private fun postEvent(event: VoiceChatEvent) {
        // CopyOnWriteArrayList iterates a snapshot, so listeners may add or remove themselves
        // during dispatch. One listener throwing does not stop the rest.
        eventListeners.forEach { listener ->
            try {
                listener(event)
            } catch (e: Exception) {
                MPLogger.error("GLASS_VoiceChatService", "事件监听器异常：${e.message}")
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
        // The notification id must be non-zero. On API 26+ the channel must already exist when
        // this runs.
        startForeground(2001, createNotification())
        MPLogger.info("GLASS_VoiceChatService", "前台服务已启动")
    }

    private fun createNotificationChannel() {
        // Notification channels exist only on API 26+. Creating an existing id again updates only
        // its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "voice_chat_foreground_channel",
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
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            },
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // This channel id must match the one registered in createNotificationChannel.
        return NotificationCompat.Builder(this, "voice_chat_foreground_channel")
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
        if (wakeLock == null) {
            val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "VoiceChatService::WakeLock"
            ).apply {
                // Without reference counting, one release() frees the lock however often acquire
                // ran.
                setReferenceCounted(false)
                // The timeout releases the lock on its own after 600000 ms, which is 10 minutes.
                acquire(600000L)
            }
            MPLogger.debug("GLASS_VoiceChatService", "唤醒锁已获取")
        }
    }

    private fun releaseWakeLock() {
        wakeLock?.let {
            // Once the timeout has expired the lock may no longer be held. The field is cleared
            // either way, so the next acquireWakeLock builds a new lock.
            if (it.isHeld) {
                it.release()
                MPLogger.debug("GLASS_VoiceChatService", "唤醒锁已释放")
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
            val aiChat = SPManager.getAiChat(userId)
            // An empty result gives an empty list. A failed cast throws before clear(), leaving
            // the current history untouched.
            val savedHistory = if (aiChat.isEmpty()) arrayListOf<AiChatModel>() else aiChat as ArrayList<AiChatModel>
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

            MPLogger.info("GLASS_VoiceChatService", "加载历史对话：${chatHistory.size} 条")
            // toList() stores a copy, so later edits to chatHistory don't change the published
            // state.
            updateState { it.copy(chatHistory = chatHistory.toList()) }
            isChatHistoryLoaded = true

            // 如果 Fragment 已经回调，立即同步历史数据到 Fragment
            if (fragmentCallback != null) {
                MPLogger.info("GLASS_VoiceChatService", "历史数据加载完成，同步到 Fragment")
                syncChatHistoryToFragment()
            }
        } catch (e: Exception) {
            MPLogger.error("GLASS_VoiceChatService", "加载历史对话失败：${e.message}")
            // The history is marked loaded even on failure, so it is never treated as still
            // pending.
            isChatHistoryLoaded = true
        }
    }

    /**
     * 保存聊天历史到 SP
     */
    private fun saveChatHistory() {
        try {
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
            // The whole list is rewritten on every add and every update.
            SPManager.saveAiChat(ArrayList(aiChatModels))
            MPLogger.debug("GLASS_VoiceChatService", "保存对话历史：${chatHistory.size} 条")
        } catch (e: Exception) {
            MPLogger.error("GLASS_VoiceChatService", "保存对话历史失败：${e.message}")
        }
    }

    /**
     * 添加消息到聊天历史
     */
    private fun addMessageToHistory(message: ChatMessage) {
        MPLogger.info("GLASS_VoiceChatService", "addMessageToHistory: type=${message.type}, content=${message.content}, fragmentCallback=${fragmentCallback != null}")

        chatHistory.add(message)
        updateState { it.copy(chatHistory = chatHistory.toList()) }
        saveChatHistory()

        // The fragment is notified last, after state and storage already hold the message.
        fragmentCallback?.onNewMessage(message)
    }

    /**
     * 更新聊天消息（用于流式消息）
     */
    private fun updateMessage(message: ChatMessage) {
        MPLogger.info("GLASS_VoiceChatService", "updateMessage: content=${message.content}, fragmentCallback=${fragmentCallback != null}")

        // Only the first entry with a matching id is replaced.
        val index = chatHistory.indexOfFirst { it.id == message.id }
        // For an unknown id nothing is changed, saved or sent to the fragment.
        if (index >= 0) {
            chatHistory[index] = message
            updateState { it.copy(chatHistory = chatHistory.toList()) }
            saveChatHistory()
            fragmentCallback?.onMessageUpdated(message)
        } else {
            // 没找到消息，记录警告
            MPLogger.warn("GLASS_VoiceChatService", "updateMessage: 未找到消息，id=${message.id}")
        }
    }

    /**
     * 同步历史对话数据到 Fragment
     */
    private fun syncChatHistoryToFragment() {
        fragmentCallback?.onChatHistorySync(chatHistory.toList())
    }

    //////////////////////////////////////////////////////////////////////
    // ************************* Fragment 回调相关 ***************************//
    ////////////////////////////////////////////////////////////////////*

    /**
     * Fragment 回调引用（用于直接更新 UI）
     */
    private var fragmentCallback: FragmentCallback? = null

    /**
     * Fragment 回调接口
     */
    interface FragmentCallback {
        fun onChatHistorySync(chatHistory: List<ChatMessage>)
        fun onNewMessage(message: ChatMessage)
        fun onMessageUpdated(message: ChatMessage)
        fun setHintString(string: String)
        fun onListener(isListener: Boolean)
        fun onMsgToast(msg: String)

        fun onShowLoading(isShow: Boolean)
    }
}
