package com.melvonex.antling.aichat

import android.media.AudioTrack
import android.os.Binder
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import androidx.lifecycle.LifecycleService
import com.melvonex.antling.model.ServerAudioRecord
import com.melvonex.antling.tools.VadDetector
import com.google.gson.Gson
import com.jieli.jl_audio_decode.opus.OpusManager
import com.mpaas.asr.utils.VoiceAgent
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class VoiceChatService : LifecycleService() {

    companion object {
        private const val TAG = "GLASS_VoiceChatService"
        private const val CHANNEL_ID = "voice_chat_foreground_channel"
        private const val NOTIFICATION_ID = 2001
        private const val DELAY_TIME = 1500L

        // Singleton instance (for Fragment to directly get)
        @Volatile
        private var instance: VoiceChatService? = null

        /**
         * Throws IllegalStateException while no instance is set, so callers should check isRunning
         * first.
         */
        fun getInstance(): VoiceChatService = instance ?: throw IllegalStateException("VoiceChatService 未启动")

        fun isRunning(): Boolean = instance != null
    }

    // ==================== Binder ====================

    private val binder = LocalBinder()

    inner class LocalBinder : Binder() {
        // Hands back the service object itself, so this works only for clients in the same
        // process.
        fun getService(): VoiceChatService = this@VoiceChatService
    }

    // ==================== Mediator Callback ====================

    interface FragmentCallback {
        fun onNewMessage(message: ChatMessage)
        fun onMessageUpdated(message: ChatMessage)
        fun onShowLoading(isShow:Boolean)
        fun onMsgToast(msg: String)
        fun onChatHistorySync(history: List<ChatMessage>)
        fun onListener(isListener: Boolean)
        fun setHintString(awakeKey: String?)
    }

    private var fragmentCallback: FragmentCallback? = null
    private var lastToastTime: Long = 0L
    private val toastInterval = 0L

    // ==================== State Management ====================

    private val _state = MutableStateFlow(VoiceChatState())
    /**
     * This is a read-only view. New collectors get the current value at once, and equal
     * consecutive values are not re-emitted.
     */
    val state: StateFlow<VoiceChatState> = _state.asStateFlow()

    /**
     * Listeners can be added or removed while an event is being dispatched. Each iteration works
     * on a snapshot and never throws ConcurrentModificationException.
     */
    private val eventListeners = CopyOnWriteArrayList<(VoiceChatEvent) -> Unit>()

    // ==================== Audio Related ====================

    private var mOpusManager: OpusManager? = null
    internal var voiceAgent: VoiceAgent? = null
    private lateinit var detector: VadDetector
    private val gson = Gson()

    private var audioTrack: AudioTrack? = null
    private var isPlayingAudio = false
    private var isReceivingAudioStream = false
    private val AUDIO_STREAM_TIMEOUT_MS = 0L
    private val BUFFER_CLEAR_WAIT_MS = 0L
    private var audioPlayMonitorJob: Job? = null
    /**
     * SupervisorJob keeps one failed coroutine from cancelling its siblings in this scope. The
     * work runs on the IO dispatcher, not the main thread.
     */
    private val monitorScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var lastPlayAudioTime = 0L
    private val interval = 0L
    private val totalTime = 0L
    /**
     * Capacity is fixed at 640 bytes. A put beyond the remaining space throws
     * BufferOverflowException, so the buffer has to be cleared or compacted between uses.
     */
    private val sendBufferCache = ByteBuffer.allocate(640)

    // ==================== Interrupt Related ====================

    private var lastInterruptTime = 0L
    private val interruptCooldown = 0L

    private var mQuestionType: QuestionType? = QuestionType.ASK_GPT

    // Handler
    private val mHandler = Handler(Looper.getMainLooper())

    // ==================== Data Cache ====================

    private val chatHistory = mutableListOf<ChatMessage>()
    private var currentAIResponseId: String? = null

    private var isCloseWsByUser = false

    private var userId = ""

    var isConnected = false

    private var wakeLock: PowerManager.WakeLock? = null

    private var payloadType: String = ""

    private var lastCommand = 0

    // ==================== Bluetooth Related ====================

    private val bleHandleCallback = BleHandleCallback()

    // ==================== File Recording ====================

    private var mReceiveFile: File? = null
    private var audioFileOutputStream: FileOutputStream? = null
    private var mFileBuffer: ByteArrayOutputStream? = null

    private var isFirstResponseByte = false

    var isTalking = false

    private var wsIsConnected = false

    private var fileName: String = ""

    private var isFromOfflineCommand = false

    private var countDownTimer: CountDownTimer? = null

    private var isCreatingConnection = false

    var isOnWear = true

    private var isCurrentlyListening = false

    @Volatile
    private var isAnswer = false

    private var hasSentCache = false

    /**
     * This is a Short, so incrementing past 32767 wraps to -32768 rather than growing.
     */
    var seq: Short = 0

    // ==================== VAD Related ====================

    var vadEnabled = true  // VAD switch
    val audioCacheList = mutableListOf<ByteArray>()
    private val maxCacheFrames = 0

    private var vadDetector: VadDetector? = null

    // ==================== History ====================

    private val serverAudioRecords = mutableListOf<ServerAudioRecord>()
    private var isChatHistoryLoaded = false

    // One complete AI response (streaming accumulated to final complete paragraph)
    private val currentAIResponseBuilder = StringBuilder()

    /**
     * A private lock object means code outside the class cannot hold this monitor and block file
     * writes.
     */
    private val fileWriteLock = Any()

    private var prompt:String ?= null
}
