/*
 * Runs a voice chat between the user wearing connected glasses and a remote AI agent, and shows
 * the conversation as a persisted chat list. A VadDetector decides when speech starts and stops.
 * The frames cached before speech are flushed through a VoiceAgent session, each prefixed with a
 * 2-byte big-endian sequence number. Streamed text deltas grow the last answer row in `list`,
 * which is saved through SPManager after every change. Streamed audio bytes go to an AudioTrack
 * while a coroutine waits for 600 ms of silence, marks playback finished and starts an inactivity
 * countdown that ends in stopAnswer. Session setup fetches a token through an mPaaS RPC proxy on a
 * background thread. Lifecycle callbacks, Bluetooth events and device-connection changes open or
 * close the socket, and a popup menu offers copy, single delete and multi-select delete.
 */
package com.melvonex.antling.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.media.AudioFormat
import android.media.AudioTrack
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import asrdemo.Base64ImageUtils

import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.framework.service.common.RpcService
import com.ant.glasses.sdk.AntGlassesManager
import com.ant.glasses.sdk.model.IPCStoresInfo
import com.ant.glasses.sdk.util.MPKVStorageUtil
import com.blankj.utilcode.util.ToastUtils
import com.melvonex.antling.R
import com.melvonex.antling.activity.AIChatSettingsActivity
import com.melvonex.antling.adapter.AiChatAdapter
import com.melvonex.antling.aichat.AiChatForegroundService
import com.melvonex.antling.analytics.AnalyticsManager
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.config.EnvironmentConfig
import com.melvonex.antling.databinding.FragmentAichatBinding
import com.melvonex.antling.event.DevicetoothConnectionEvent
import com.melvonex.antling.event.EventBusHelper
import com.melvonex.antling.model.AiChatModel
import com.melvonex.antling.model.DeltaObj
import com.melvonex.antling.service.ElAgent_glassesClient
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.MPaasSwitch
import com.melvonex.antling.tools.SPManager
import com.melvonex.antling.tools.VadDetector
import com.melvonex.antling.util.ImportStatus
import com.melvonex.antling.util.ImportStatusListener
import com.melvonex.antling.util.ImportStatusManager
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.jieli.jl_audio_decode.opus.OpusManager
import com.mpaas.asr.model.Config
import com.mpaas.asr.utils.AgentResponseCallBackListener
import com.mpaas.asr.utils.VoiceAgent
import com.mpaas.mas.adapter.api.MPLogger
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.entity.BleAICommand
import com.valrevia.smable3.entity.BleVoice

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient

import okio.ByteString

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Deprecated("此类已被废弃，但不删除，使用新类AiChatFragment2")
class AiChatFragment : BaseFragment() {

    /**
     * Returns the fragment_aichat layout, which is the same layout that FragmentAichatBinding
     * inflates in onCreateView.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_aichat
    }

    /**
     * Fills the header, empty-state and hint labels from Bailingual by key. It writes to mBinding,
     * so it must run only after onCreateView has inflated the binding, which is why initView calls
     * it first.
     */
    private fun initBailingualTexts() {
        mBinding.tvChatName.text = Bailingual.getText("ai_xiaoyi_ai", "Willit AI")
        mBinding.tvChatStatus.text = Bailingual.getText("ai_ui_text_5530", "内容由AI生成，仅供参考")
        mBinding.tvEmptyTitle.text = Bailingual.getText("no_dialogue_record", "还没有对话记录哦")
        mBinding.tvEmptyDesc.text = Bailingual.getText("device_glasses", "戴上眼镜可以对Willit AI说")
        mBinding.tvSuggestion.text = Bailingual.getText("today_6", "今天天气怎么样")
        mBinding.tvBottomHint.text = Bailingual.getText("ai_start_1", "说“小蚁同学”开始对话")
    }

    /**
     * Assigned in onCreateView. Any earlier access, such as a stopAnswer call before the view
     * exists, throws UninitializedPropertyAccessException.
     */
    lateinit var mBinding: FragmentAichatBinding
    /**
     * Set to true only in onSessionCreated, and set to false in onError and closeWs. onResume
     * reconnects only while it is false, and onError uses it to choose which analytics event to
     * report.
     */
    var wsIsConnected = false

    /**
     * Every use goes through ?., so while no adapter is set, edits still change `list` and
     * SPManager but no rows are notified.
     */
    var aiChatAdapter: AiChatAdapter? = null


    /**
     * The streaming 16 kHz mono 16-bit track that plays the agent's audio bytes from
     * onResponseByte. stopAudio stops it on interruption, and onDestroy releases it.
     */
    var audioTrack: AudioTrack? = null
    var audioPlay: AudioTrack? = null
    /**
     * Built in onCreate. setListener dereferences it with !!, so onStart relies on onCreate having
     * run first.
     */
    var service: VoiceAgent? = null
    var client: OkHttpClient? = null
    var glassClient: ElAgent_glassesClient? = null
    var TAG = "GLASS_AiChatFragment_"

    /**
     * Snapshots of the stored language and voice settings. onResume compares them with
     * SharedPreferences to detect a change, and getConfig reads them when the next session is
     * created.
     */
    var languageCode = ""
    var voiceCode = ""
    var wsFailReason: String = ""
    /**
     * Passed with tenant_code only to the VoiceAgent constructor; getConfig takes the session's
     * device serial from other sources.
     */
    var device_sn = "ANT260301180001"
    var tenant_code = "antling"

    var gson: Gson = Gson()

    /**
     * The chat history shown by the adapter and stored per userId. initData and reloadList replace
     * it wholesale, so the adapter must be handed the new object through setAiList each time.
     */
    var list: ArrayList<AiChatModel>? = ArrayList()
    /**
     * The answer currently being streamed. The first text delta of each response replaces it, and
     * every later delta appends to its content while it sits as the last item of `list`.
     */
    var awnserChat: AiChatModel = AiChatModel("", "2")
    var queryChat: AiChatModel = AiChatModel("", "1")


    var userId = ""

    val JSON = "application/json; charset=utf-8".toMediaType()
    /**
     * Inactivity timer. It is started when playback ends and cancelled when speech begins or a new
     * text delta arrives; when it finishes, CountDownTimerImpl.onFinish calls stopAnswer.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * True between onSpeechBegin and onSpeechEnd. While it is true, onResponseByte drops incoming
     * audio and startCountDown refuses to start.
     */
    var isTalking = false
    var hasSentCache = false
    /**
     * Forwarded unchanged as the first two arguments of sendIntent in sendBitmapToWs.
     */
    var payloadType: String? = null
    var prompt: String? = null

    var mOpusManager: OpusManager? = null
    var cacheList: MutableList<ByteArray>? = Collections.synchronizedList(mutableListOf<ByteArray>())
    var os: FileOutputStream? = null
    var mReceiveFile: File? = null
    private var mFileBuffer: ByteArrayOutputStream? = null
    var seq: Short = 0
    private val bufferSize = 1024
    var fileName = ""
    /**
     * The switch value is multiplied by 1000 to get milliseconds, so 30 gives a 30000 ms
     * countdown. It is read once when the fragment is constructed, so a later switch change
     * affects only new fragments.
     */
    private val totalTime = MPaasSwitch.getAIChatTimeOut() * 1000L
    /**
     * One-second tick interval; onTick does nothing, so only the total duration matters.
     */
    private val interval = 1000L
    /**
     * Decides what the delete/settings button does: true deletes the selected rows, false opens
     * AIChatSettingsActivity. enterMultiSelectMode and exitMultiSelectMode keep it in step with
     * multi-select mode.
     */
    var isDelete = false
    var detector: VadDetector? = null
    var longitude = 0.0f
    var latitude = 0.0f
    var address = ""

    // ========== VAD 状态变量 ==========
    private var vadEnabled: Boolean = MPaasSwitch.getAiChatConfig()?.enable_vad ?: true
    // 打断冷却参数：1.5秒内不响应新打断
    private var lastInterruptTime = 0L
    /**
     * Example: speech begins at t=10000 ms. A second onSpeechBegin at 11200 is ignored because
     * 1200 < 1500, and one at 11600 is accepted. lastInterruptTime is updated on every accepted
     * begin, not only on those that interrupt playback.
     */
    private val interruptCooldown = 1500L
    // 标记当前是否在播放音频（TTS）
    private var isPlayingAudio = false
    /**
     * True means the next text delta opens a new answer row. onResponseCreated and
     * onResponseTextDone set it back to true after each answer.
     */
    private var isAnswer = true
    private var hitCommand: BleAICommand? = null
    // 语音开始前缓存的音频帧，发送后清空
    val audioCacheList: MutableList<ByteArray> = Collections.synchronizedList(mutableListOf<ByteArray>())
    // 最大缓存帧数
    val maxCacheFrames = 80
    /**
     * Append stream to recorded_audio.pcm. writeAudioDataToFile opens it lazily, and
     * resetAudioFile closes it and deletes the file at each speech begin, so the file only holds
     * audio written since the last begin.
     */
    private var audioFileOutputStream: FileOutputStream? = null  // 录音文件输出流
    /**
     * onSpeechBegin ignores speech entirely while this is false.
     */
    private var isOnWear = true // 设备是否已佩戴，VAD触发时检查
    private var lastCommand = -1

    /**
     * Main-looper handler, so that stopAnswer, which touches views, runs on the UI thread when
     * socket callbacks post message codes. Returning true marks every message handled, including
     * codes that have no branch.
     */
    val mHandler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            MSG_TIP_CONNECTED_STATUS_FAIL -> {
                stopAnswer()
            }

            MSG_STOP_ANSWER -> {
                stopAnswer()
            }

            MSG_NOT_WEAR -> {
                ToastUtils.showShort("未佩戴眼镜")
                stopAnswer()
            }
        }
        true
    }

    // ========== 导入状态监听器 ==========
    private val listener = object : ImportStatusListener {

        // A connected device shows the connected dot and starts a session; a disconnected device
        // shows the other dot and calls stopAnswer.
        override fun onDeviceConnectedStatusChanged(isConnected: Boolean, code: Int) {
            updateDeviceStatus(isConnected)
        }

        override fun onFileProgressChanged(code: Int, msgId: Int, msg: String?, reqId: Int, importType: ImportStatusManager.ImportType?) {
            super.onFileProgressChanged(code, msgId, msg, reqId, importType)
        }

        override fun onFileStatusChanged(status: ImportStatus, importType: ImportStatusManager.ImportType, ipcStoresInfo: IPCStoresInfo?, filePaths: MutableList<String>) {

        }
    }

    /**
     * Lazy, so it is created on its first use in onCreate. The same instance is added and removed
     * in onCreate, onResume, onBluetoothEvent and onDestroy, so the removals match the earlier
     * additions.
     */
    private val mBleHandleCallback by lazy { BleHandleCallbackImpl(this) }

    // ========== 多选模式相关 ==========
    private var isMultiSelectMode = false
    /**
     * The same HashSet instance is handed to the adapter in setMultiSelectMode and later read by
     * deleteSelectedItems. Clearing it here therefore also clears what the adapter was given.
     */
    private val selectedPositions = HashSet<Int>()
    // 主界面展示的推荐词
    private val suggestions = listOf(
        Bailingual.getText("today", "今天天气怎么样"),
        Bailingual.getText("what_is_front", "我面前是什么"),
        Bailingual.getText("play_jay_chou_song", "播放一首周杰伦的歌"),
        Bailingual.getText("tell_story", "给我讲个故事吧")
    )
    /**
     * Starts at 0, so the first carousel tick shows the prompt at index 1.
     */
    private var currentSuggestionIndex = 0
    private var suggestionHandler: Handler? = null
    private var suggestionRunnable: Runnable? = null
    // 发送缓冲：2字节序号 + 音频数据
    private val sendBufferCache = ByteBuffer.allocate(1024 + 2).apply {
        order(ByteOrder.BIG_ENDIAN)
    }
    /**
     * Set to true on each received audio chunk, and set to false once the monitor decides the
     * stream has ended or has failed.
     */
    private var isReceivingAudioStream = false
    /**
     * Runs on the main dispatcher with a SupervisorJob, so one failing monitor job does not cancel
     * the scope. onDestroy cancels the whole scope.
     */
    private val monitorScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    // 音频监控协程
    private var audioPlayMonitorJob: Job? = null
    // 音频流结束判断：600ms无新帧认为播放结束
    private val AUDIO_STREAM_TIMEOUT_MS = 600L
    // 缓冲区清空等待时间（主流程结束后，等待300ms清空播放缓冲区）
    private val BUFFER_CLEAR_WAIT_MS = 300L
    // 最后播放音频的时间戳（用于监控超时）
    private var lastPlayAudioTime = 0L

    /**
     * Builds the HTTP client with 5 s read/write and 10 s connect timeouts. It also creates the
     * Opus manager, logging any construction failure and going on, and pushes the dialogue flag to
     * the glasses. Then it registers the BLE callback, builds the VoiceAgent, which needs an
     * attached context, and sets wake word 1.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        client = OkHttpClient.Builder().writeTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).connectTimeout(10, TimeUnit.SECONDS).build()
        try {
            mOpusManager = OpusManager()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Pushes value 1 for BleKey.ONGOING_DIALOGUE with the UPDATE flag as soon as the fragment
        // is created.
        BleConnector.sendInt8(
            BleKey.ONGOING_DIALOGUE,
            BleKeyFlag.UPDATE,
            1
        )
        BleConnector.addHandleCallback(mBleHandleCallback)
        service = VoiceAgent(context, device_sn, tenant_code, "")
        AntGlassesManager.getInstance().setWakeWord(1)
        MPLogger.debug(TAG, "AntGlassesManager.getInstance().readWakeWord() == ${AntGlassesManager.getInstance().readWakeWord()}")
        // Building this log message calls BleConnector.sendData with a READ flag, so logging here
        // also issues a BLE read request.
        MPLogger.debug(TAG, "AntGlassesManager.getInstance().readWakeWord111 () == ${BleConnector.sendData(BleKey.SG_KEYWORD_AWAKE, BleKeyFlag.READ)}")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        mBinding = FragmentAichatBinding.inflate(inflater, container, false)

        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .init()

        mBinding.aichatAudio.setText(Bailingual.getText("listening_on_device", "设备聆听中..."))
        return mBinding.root
    }

    override fun initView(view: View?) {
        MPLogger.debug(TAG, "initView ")

        // 初始化多语言文本
        initBailingualTexts()

        // 2048 bytes at 16 kHz mono 16-bit is 1024 samples, about 64 ms of audio buffered in the
        // track.
        audioTrack = AudioTrack.Builder().setAudioFormat(AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(16000).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build()).setBufferSizeInBytes(2048).setTransferMode(AudioTrack.MODE_STREAM).build()
        // Releases any track left from an earlier initView call before building a new one.
        audioPlay?.release()
        audioPlay = AudioTrack.Builder().setAudioFormat(AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(16000).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build()).setBufferSizeInBytes(2048).setTransferMode(AudioTrack.MODE_STREAM).build()
        mBinding.rcView.adapter = aiChatAdapter
        mBinding.rcView.layoutManager = LinearLayoutManager(context)
        // A long press opens the copy, multi-select and delete menu for that row's position.
        aiChatAdapter?.setOnItemLongClickListener(object : AiChatAdapter.OnItemLongClickListener {
            override fun onItemLongClick(position: Int, view: View, item: AiChatModel?) {
                showPopupMenu(view, position, item)
            }
        })

        // enterMultiSelectMode later replaces this listener with one that first checks
        // isMultiSelectMode.
        mBinding.ivChatMultiBack.setOnClickListener {
            exitMultiSelectMode()
        }

        // Tapping the icon plays back the locally recorded PCM file.
        mBinding.icChatIcon.setOnClickListener {
            play()
        }

        mBinding.icChatDel.setOnClickListener {
            if (isDelete) {
                // 删除选中项
                deleteSelectedItems()
                exitMultiSelectMode()

                // If the deletion emptied the history, the empty state and carousel are shown
                // again.
                if (list?.isEmpty() == true) {
                    checkEmptyView()
                }
            } else {
                requireContext().startActivity(Intent(requireContext(), AIChatSettingsActivity::class.java))
            }
        }

        // This only resets the glasses' voice state and the listening animation; audio that is
        // already playing is not stopped.
        mBinding.tvChatName.setOnClickListener {
            MPLogger.debug(TAG, "暂停语音回调")
            stopAnswer()
        }

    }


    /**
     * The order matters. The RPC proxy must exist before initRpcConfig sets its headers, the VAD
     * is configured before its listener is attached, and history is restored before the
     * empty-state check. The cast of findServiceByInterface throws if no RpcService is registered.
     */
    override fun initData() {
        val mRpcService = LauncherApplicationAgent.getInstance().microApplicationContext.findServiceByInterface(RpcService::class.java.name) as RpcService
        glassClient = mRpcService.getRpcProxy(ElAgent_glassesClient::class.java)
        initRpcConfig(mRpcService)
        EventBusHelper.register(this)
        // A failed init is logged and tracked, but detector is still assigned, so the threshold
        // and listener calls below still run on it.
        detector = VadDetector().apply {
            try {
                init(requireContext())
                MPLogger.info("VAD", "[VAD] VAD 初始化成功")
            } catch (e: Exception) {
                MPLogger.error("VAD", "[VAD] ❌ 初始化失败：${e.message}")
                AnalyticsManager.getInstance().trackEvent(
                    "AIChat", "vad_init_fail", mapOf("error_msg" to (e.message ?: "unknown"))
                )
            }
        }

        MPaasSwitch.getVadConfigValue()
        // Speech needs 5 consecutive speech frames to begin and 100 consecutive non-speech frames
        // to end, which makes the end far less sensitive than the start.
        detector?.setThreshold(0.7f)
        detector?.setSpeechBeginConfirmFrames(5) // 连续 5 帧检测到说话才判定开始
        detector?.setSpeechEndConfirmFrames(100) // 连续 100 帧未检测到说话才判定结束

        // The stored phone number keys the history in SPManager and is written into each new
        // answer model.
        userId = SPManager.getString(Constant.USER_PHONE)
        MPaasSwitch.getVadConfigValue()

        detector?.setListener(object : VadDetector.VadListener {
            // The analytics event and the lastCommand reset happen before the wear and cooldown
            // checks, so ignored speech is still counted.
            override fun onSpeechBegin(timestampMs: Long) {
                MPLogger.info("VAD", "[VAD] 🎙 语音开始 t=${timestampMs / 1000}s")
                lastCommand = -1
                AnalyticsManager.getInstance().trackEvent(
                    "AIChat", "dialog_start", mapOf("trigger_source" to "vad")
                )
                
                // 检查是否佩戴：未佩戴则直接返回，忽略语音输入
                if (!isOnWear) {
                    MPLogger.warn(TAG, "设备未佩戴，忽略语音输入")
                    return
                }
                
                // 冷却判断：1.5秒内重复打断直接忽略
                val now = System.currentTimeMillis()
                if (now - lastInterruptTime < interruptCooldown) {
                    MPLogger.debug(TAG, "打断冷却中，忽略此次检测")
                    return
                }
                // State is reset only after both checks pass, so ignored speech leaves the
                // previous turn's flags and recording untouched.
                isTalking = true
                hasSentCache = false
                hitCommand = null
                resetAudioFile() // 开始新一轮录音之前先重置音频文件
                // 判断是否在播放音频 -> 执行打断
                if (isPlayingAudio) {
                    MPLogger.debug(TAG, "语音播放打断")
                    stopAudio()
                    service?.interrupt()
                }

                // ========== 记录本次打断的时间戳 ==========
                lastInterruptTime = now
                // ========== 取消倒计时 ==========
                MPLogger.info(TAG, "[countDown] onSpeechBegin timer cancel")
                countDownTimer?.cancel()
                countDownTimer = null
                // 先发送缓存的音频帧，再开始发送实时数据
                MPLogger.info(TAG, "开始发送缓存的 ${audioCacheList.size} 帧音频数据")
                // A Collections.synchronizedList uses itself as its lock, so any add from
                // elsewhere waits until the flush and clear are done. This prevents frames from
                // being lost between the send loop and the clear.
                synchronized(audioCacheList) {
                    // sendStart must come before the first frame. With three cached frames the
                    // sequence numbers are 0, 1 and 2, and seq is left at 3.
                    seq = 0
                    MPLogger.info(TAG, "开始调用service?.sendStart()")
                    service?.sendStart()
                    for (pcmData in audioCacheList) {
                        val buffer = buildSendBuffer(seq, pcmData)
                        // 录音写入文件（在发送前保存）
                        writeAudioDataToFile(pcmData)
                        service?.sendAudio(buffer)
                        // toShort wraps, so the number after 32767 is -32768.
                        seq = (seq + 1).toShort()
                    }
                    audioCacheList.clear()
                }
                MPLogger.info(TAG, "缓存数据发送完成，开始发送实时数据")
            }

            // Resets the sequence counter and flags, then tells the agent that the utterance is
            // over.
            override fun onSpeechEnd(timestampMs: Long) {
                MPLogger.debug(TAG, "监听到结束说话")
                seq = 0
                isTalking = false
                hasSentCache = false
                MPLogger.debug(TAG + "zx", "说话结束时间" + System.currentTimeMillis())
                service?.sendStop()
            }

            override fun onVadScore(score: Float, isSpeech: Boolean, timestampMs: Long) {

            }
        })

        // Brings the UI to its idle state: the hint is visible and the listening animation is
        // hidden.
        stopAnswer()

        // The cast requires that SPManager returns an ArrayList at runtime.
        val storedList = SPManager.getAiChat(userId)
        list = if (storedList.isEmpty()) {
            ArrayList()
        } else {
            storedList as ArrayList<AiChatModel>
        }
        MPLogger.debug(TAG, "获取缓存 list = ${list}")
        aiChatAdapter?.setAiList(list)
        if (list?.isNotEmpty() == true) {
            scrollToBottom()
        }

        languageCode = SPManager.getString("ai_language_code")
        voiceCode = SPManager.getString("voice_tone_voice")


        // 初始化空界面状态
        checkEmptyView()

        // 启动推荐词轮播
        startSuggestionCarousel()

        ImportStatusManager.registerStatusListener(listener)
        // Only a connected state is pushed to ImportStatusManager; a disconnected device leaves
        // its state unchanged.
        val connected = AntGlassesManager.getInstance().isDeviceConnected
        MPLogger.debug(TAG, "initData 主动查询设备连接状态: $connected")
        if (connected) {
            ImportStatusManager.setDeviceConnect(connected)
        }
    }


    /**
     * Applies a 60-second timeout and the API key and tenant headers to glassClient's invoke
     * context. glassClient must therefore be set before this is called.
     */
    private fun initRpcConfig(rpcService: RpcService) {
        val rpcInvokeContext = rpcService.getRpcInvokeContext(glassClient)
        rpcInvokeContext.timeout = 60000L  // 60秒
        val headers: MutableMap<String, String> = HashMap()
        headers["X-API-Key"] = EnvironmentConfig.getXApiKey()
        headers["X-Tenant-Code"] = EnvironmentConfig.getXTenantCode()
        rpcInvokeContext.setRequestHeaders(headers)
    }

    /**
     * 更新设备连接状态
     */
    private fun updateDeviceStatus(isConnected: Boolean) {
        if (isConnected) {
            mBinding.icChatConnected.setImageResource(R.drawable.ic_ai_chat_connected_point)
            createSession()
        } else {
            mBinding.icChatConnected.setImageResource(R.drawable.ic_ai_chat_unconnected_point)
            stopAnswer()
        }
    }


    /**
     * 检查空界面状态，控制空界面显示/隐藏
     */
    fun checkEmptyView() {
        if (list?.isEmpty() == true) {
            // 显示空界面
            mBinding.rcView.visibility = View.GONE
            mBinding.layoutEmpty.visibility = View.VISIBLE
            // 启动推荐词轮播
            startSuggestionCarousel()
        } else {
            // 显示聊天列表
            mBinding.rcView.visibility = View.VISIBLE
            mBinding.layoutEmpty.visibility = View.GONE
            // 停止推荐词轮播
            stopSuggestionCarousel()
        }
    }

    /**
     * 启动推荐词轮播（每3秒切换）
     */
    private fun startSuggestionCarousel() {
        stopSuggestionCarousel()
        suggestionHandler = Handler(Looper.getMainLooper())
        suggestionRunnable = object : Runnable {
            override fun run() {
                // 添加淡出动画
                mBinding.tvSuggestion.animate()
                    .translationY(-50f)
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction {
                        // 切换到下一个推荐词
                        currentSuggestionIndex = (currentSuggestionIndex + 1) % suggestions.size
                        mBinding.tvSuggestion.text = suggestions[currentSuggestionIndex]

                        // 添加淡入动画
                        mBinding.tvSuggestion.translationY = 50f
                        mBinding.tvSuggestion.animate()
                            .translationY(0f)
                            .alpha(1f)
                            .setDuration(300)
                            .start()
                    }
                    .start()

                // 3秒后再次切换
                suggestionHandler?.postDelayed(this, 3000)
            }
        }
        suggestionHandler?.postDelayed(suggestionRunnable!!, 3000)
    }

    /**
     * 停止推荐词轮播
     */
    private fun stopSuggestionCarousel() {
        suggestionRunnable?.let {
            suggestionHandler?.removeCallbacks(it)
        }
        suggestionHandler = null
        suggestionRunnable = null
    }

    /**
     * Example: with 10 items and item 9 already visible, nothing happens. With item 6 last
     * visible, it scrolls so item 9 starts at the top, and scrolls there again on the next frame
     * after rows have been measured.
     */
    fun scrollToBottom() {
        if ((list?.size ?: 0) == 0) return // 列表为空时不滚动

        val layoutManager = mBinding.rcView.layoutManager as? LinearLayoutManager ?: return

        // 第一次post：确保布局已完成
        mBinding.rcView.post {
            val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
            val totalItemCount = aiChatAdapter?.itemCount ?: 0
            val lastPosition = totalItemCount - 1

            // 判断是否已经滑动到底部（最后一个item可见）
            if (lastVisiblePosition >= lastPosition) {
                return@post
            }

            // 第一步：滑到最后
            layoutManager.scrollToPositionWithOffset(lastPosition, 0)

            // 第二步：下一帧再次确保在最后
            mBinding.rcView.post {
                // 强制再次滑动确保稳定
                layoutManager.scrollToPositionWithOffset(totalItemCount - 1, 0)
            }
        }
    }

    /**
     * CountDownTimer delivers callbacks through a Handler, so the timer is created on the main
     * looper whatever thread calls this.
     */
    fun startCountDown() {
        // 若此时说话则不开始倒计时
        if (isTalking) {
            MPLogger.info(TAG, "[countDown] 开始倒计时 检查不通过")
            return
        }
        countDownTimer?.cancel() // 取消之前的倒计时
        countDownTimer = null
        MPLogger.info(TAG, "[countDown] 开始倒计时 检查通过")
        mHandler.post {
            countDownTimer = CountDownTimerImpl(totalTime, interval).start()
        }
    }

    /**
     * A 180 dp wide popup anchored under the long-pressed row, offset 50 dp to the right. A
     * background drawable is set so that touches outside it dismiss it.
     */
    private fun showPopupMenu(anchorView: View, position: Int, item: AiChatModel?) {
        val popupView = LayoutInflater.from(context).inflate(R.layout.popup_chat_menu, null)

        val popupWidth = dp2px(requireContext(), 180f)
        val popupWindow = android.widget.PopupWindow(
            popupView,
            popupWidth,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            setBackgroundDrawable(ColorDrawable())
            isOutsideTouchable = true
        }

        // 复制
        popupView.findViewById<TextView>(R.id.tv_copy).apply {
            text = Bailingual.getText("copy", "复制")
            setOnClickListener {
                // A null item copies an empty string.
                val content = item?.content ?: ""
                copyToClipboard(content)
                Toast.makeText(this@AiChatFragment.context, Bailingual.getText("copy_2", "已复制"), Toast.LENGTH_SHORT).show()
                popupWindow.dismiss()
            }
        }

        // 多选
        popupView.findViewById<TextView>(R.id.tv_multi_select).apply {
            text = Bailingual.getText("multiple_choice", "多选")
            setOnClickListener {
                enterMultiSelectMode(position)
                popupWindow.dismiss()
            }
        }

        // 删除
        popupView.findViewById<TextView>(R.id.tv_delete).apply {
            text = Bailingual.getText("delete", "删除")
            setOnClickListener {
                deleteItem(position)
                popupWindow.dismiss()
            }
        }

        popupWindow.showAsDropDown(anchorView, dp2px(requireContext(), 50f), 0)
    }

    /**
     * If the fragment is detached, the null context makes this a no-op.
     */
    private fun copyToClipboard(text: String) {
        val clipboard =
            context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clip = ClipData.newPlainText("chat_content", text)
        clipboard?.setPrimaryClip(clip)
    }

    /**
     * 更新已选择条数的文本
     */
    fun setSelCount(count: Int) {
        mBinding?.tvChatMultiMsg?.let {
            val message = String.format(
                Bailingual.getText("message_select_1", "已选择%d条消息"),
                count
            )
            it.text = message
        }
    }

    /**
     * Out-of-range positions are ignored. After the removal, the rows after it are rebound so
     * their stored positions shift down. Example: deleting position 1 of 5 rebinds 3 rows starting
     * at 1. The whole list is saved again afterwards.
     */
    private fun deleteItem(position: Int) {
        synchronized(list!!) {
            list?.let { currentList ->
                if (position in currentList.indices) {
                    currentList.removeAt(position)
                    aiChatAdapter?.notifyItemRemoved(position)
                    aiChatAdapter?.notifyItemRangeChanged(position, currentList.size - position)

                    // 更新缓存
                    SPManager.saveAiChat(currentList)
                }
            }
        }
    }

    /**
     * Replaces `list` with the stored history for the current userId. It scrolls only when more
     * than 2 items exist, then refreshes the empty state.
     */
    fun reloadList() {
        val storedList = SPManager.getAiChat(userId)
        list = storedList as ArrayList<AiChatModel>
        synchronized(list!!) {
            aiChatAdapter?.setAiList(list)
        }
        if ((list?.size ?: 0) > 2) {
            scrollToBottom()
        }
        checkEmptyView()
    }

    /**
     * 进入多选模式
     */
    private fun enterMultiSelectMode(initialPosition: Int) {
        isMultiSelectMode = true
        selectedPositions.clear()

        // 通知适配器进入多选状态
        aiChatAdapter?.setMultiSelectMode(true, selectedPositions)

        // 设置删除按钮为红色
        mBinding.icChatDel.setImageResource(R.drawable.ic_delete_red)

        isDelete = true


        // 隐藏标题和图标
        mBinding.tvChatName.visibility = View.GONE
        mBinding.tvChatStatus.visibility = View.GONE
        mBinding.icChatIcon.visibility = View.GONE
        mBinding.icChatConnected.visibility = View.GONE

        // 默认显示"已选择0条消息"
        mBinding.tvChatMultiMsg.text =
            String.format(Bailingual.getText("message_select_2", "已选择%d条消息"), 0)
        mBinding.tvChatMultiMsg.visibility = View.VISIBLE
        mBinding.ivChatMultiBack.visibility = View.VISIBLE

        // 设置返回按钮点击事件（退出多选模式）
        mBinding.ivChatMultiBack.setOnClickListener {
            if (isMultiSelectMode) {
                exitMultiSelectMode()
            }
        }

        Toast.makeText(
            context,
            Bailingual.getText("multiple_choice_2", "已进入多选模式"),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * 退出多选模式
     */
    private fun exitMultiSelectMode() {
        isMultiSelectMode = false
        selectedPositions.clear()

        // 通知适配器退出多选模式
        aiChatAdapter?.setMultiSelectMode(false, selectedPositions)

        // 隐藏TextView
        mBinding.tvChatMultiMsg.apply {
            text = String.format(Bailingual.getText("message_select_2", "已选择%d条消息"), 0)
            visibility = View.GONE
        }

        mBinding.ivChatMultiBack.visibility = View.GONE

        // 恢复标题和其他图标显示
        mBinding.tvChatName.visibility = View.VISIBLE
        mBinding.tvChatStatus.visibility = View.VISIBLE
        mBinding.icChatIcon.visibility = View.VISIBLE
        mBinding.icChatConnected.visibility = View.VISIBLE

        // 恢复删除按钮图标
        mBinding.icChatDel.setImageResource(R.drawable.ic_setting_black)

        isDelete = false
    }

    /**
     * 删除选中的项
     */
    private fun deleteSelectedItems() {
        if (selectedPositions.isEmpty()) {
            Toast.makeText(
                context,
                Bailingual.getText("select_item_delete", "请选择要删除的项"),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // 从大到小排序，避免删除时索引变化
        val sortedPositions = selectedPositions.sortedDescending()

        synchronized(list!!) {
            for (position in sortedPositions) {
                if (position >= 0 && position < (list?.size ?: 0)) {
                    list?.removeAt(position)
                }
            }

            // 更新适配器
            aiChatAdapter?.notifyDataSetChanged()

            // 保存到缓存
            SPManager.saveAiChat(list!!)
        }

        exitMultiSelectMode()

        Toast.makeText(
            context,
            String.format(Bailingual.getText("deleted_item", "已删除 %d 项"), sortedPositions.size),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Attaches the agent callbacks each time the fragment becomes visible; this relies on service
     * having been built in onCreate.
     */
    override fun onStart() {
        super.onStart()
        MPLogger.info(TAG, "onStart()")
        setListener()
    }

    /**
     * Reloads history if the user changed. New language or voice codes are only recorded here and
     * take effect the next time getConfig runs, at session creation. The socket is reopened when
     * not connected, and the foreground service is started on every resume.
     */
    override fun onResume() {
        super.onResume()
        MPLogger.info(TAG, "onResume()")

        // 从SharedPreferences读取最新的语言和音色设置
        val newLanguageCode = SPManager.getString("ai_language_code")
        val newVoiceCode = SPManager.getString("voice_tone_voice")
        MPLogger.debug(TAG, "sp_languageCode = $newLanguageCode, sp_voiceCode = $newVoiceCode")
        MPLogger.debug(TAG, "languageCode = $languageCode, voiceCode = $voiceCode")

        // 检查用户ID是否变化，如果变化则重新加载聊天记录
        val newUserId = SPManager.getString(Constant.USER_PHONE)
        if (userId != newUserId) {
            userId = newUserId
            reloadList()
        }

        // 语言或音色发生变化时更新
        if (newLanguageCode != languageCode || newVoiceCode != voiceCode) {
            languageCode = newLanguageCode
            voiceCode = newVoiceCode
            MPLogger.info(TAG, "修改语音=" + languageCode + " ,修改音色=" + voiceCode)
        }

        if (!wsIsConnected) {
            BleConnector.addHandleCallback(mBleHandleCallback)
            createConnection()
        }

        // 启动前台服务
        startForegroundService()
    }
    
    /**
     * 启动前台服务
     */
    private fun startForegroundService() {
        try {
            AiChatForegroundService.start(requireContext())
            MPLogger.debug(TAG, "前台服务已启动")
        } catch (e: Exception) {
            MPLogger.error(TAG, "启动前台服务失败：${e.message}")
        }
    }

    override fun onPause() {
        super.onPause()
        MPLogger.info(TAG, "onPause()")
    }

    /**
     * Resets the UI, stops playback, closes the session before the socket, and clears the cache
     * and flags so that the next connection starts a fresh turn.
     */
    fun closeWs() {
        stopAnswer()
        audioTrack?.stop()
        service?.closeSession()
        service?.closeWs()
        wsIsConnected = false
        audioCacheList.clear()
        hasSentCache = false
        isTalking = false
    }

    override fun onStop() {
        super.onStop()
        MPLogger.info(TAG, "onStop()")
    }

    /**
     * Only starts the connection; the outcome arrives later through onWsConnected or onError.
     */
    fun createConnection() {
        MPLogger.info("VoiceWS", "[VoiceWS] 开始获取 Token，发起 WS 建连")
        AnalyticsManager.getInstance().trackEvent("AIChat", "ws_connect_start", null)
        service?.createConnect(Constant.WS_URL)
    }

    /**
     * Connection flow: onWsConnected calls createSession, which fetches a token on a background
     * thread, and onSessionCreated then marks the socket as connected.
     */
    private fun setListener() {
        MPLogger.info(TAG, "setListener")
        service!!.setAgentResponseCallBackListener(object : AgentResponseCallBackListener {
            override fun onWsConnected() {
                MPLogger.info(TAG, "onWsConnected")
                createSession()
                mHandler.sendEmptyMessage(MSG_TIP_CONNECTED_STATUS_OK)

            }

            override fun onSessionCreated(text: String?) {
                MPLogger.info("VoiceWS", "[VoiceWS] Session created: $text")
                wsIsConnected = true
                AnalyticsManager.getInstance().trackEvent("AIChat", "ws_connect_success", null)
            }

            override fun onSessionClosed(text: String?) {
                MPLogger.info(TAG, "onSessionClosed text = " + text)
            }

            override fun onSessionError(text: String?) {
                MPLogger.info(TAG, "onSessionError text = " + text)
                MPLogger.error("VoiceWS", "[VoiceWS] Session error: $text")
                AnalyticsManager.getInstance().trackEvent("AIChat", "ws_connect_fail",
                    mapOf("fail_reason" to "Session 创建错误", "error_msg" to (text ?: "unknown"))
                )
                mHandler.sendEmptyMessage(MSG_STOP_ANSWER)
            }

            // Parses the frame as a DeltaObj for analytics ids, resets isAnswer so the next text
            // delta opens a new row, and hands the raw text to ResponseCreatedRunnable on the UI
            // thread.
            override fun onResponseCreated(text: String?) {
                MPLogger.debug(TAG, "onResponseCreated text = " + text)
                MPLogger.info("VoiceWS", "[VoiceWS] 收到 AI 第一帧文本")
                val deltaObj = gson.fromJson(text, DeltaObj::class.java)
                AnalyticsManager.getInstance().trackEvent("AIChat", "dialog_first_response",
                    mapOf("event_id" to (deltaObj?.event_id ?: ""), "response_id" to (deltaObj?.response_id ?: ""))
                )

                isAnswer = true
                activity?.runOnUiThread(ResponseCreatedRunnable(this@AiChatFragment, text))
            }

            override fun onResponseCanceled(text: String?) {
                MPLogger.info("VoiceWS", "[VoiceWS] onResponseCanceled: $text")
                MPLogger.info("Audio", "[Audio] 响应被取消，进入 VAD 等待模式")
                AnalyticsManager.getInstance().trackEvent("AIChat", "dialog_interrupt", null)
            }

            // Both posts go to the same main-looper handler and run in order, so the new row is
            // inserted before the first text is appended to it. Example: deltas "Hel" and "lo"
            // produce one row whose content is "Hello". The list is saved after every delta.
            override fun onResponseTextDelta(text: String?) {
                MPLogger.info(TAG, "onResponseTextDelta text = " + text)
                // 收到流式文本，取消倒计时
                if (countDownTimer != null) {
                    MPLogger.info(TAG, "[countDown] onResponseTextDelta timer cancel")
                    countDownTimer?.cancel()
                    countDownTimer = null
                }
                if (isAnswer) {
                    MPLogger.debug(TAG + "zx", "答案展示第一次时间" + System.currentTimeMillis())
                    awnserChat = AiChatModel("", "2", userId, null, System.currentTimeMillis())
                    isAnswer = false
                    mHandler.post {
                        synchronized(list!!) {
                            list?.add(awnserChat)
                            aiChatAdapter?.notifyItemInserted(list!!.size - 1)
                            SPManager.saveAiChat(list!!)
                        }
                    }
                }
                mHandler.post {
                    val deltaObj: DeltaObj = gson.fromJson(text, DeltaObj::class.java)
                    awnserChat.content += deltaObj.delta
                    synchronized(list!!) {
                        // Assumes the answer being streamed is the last item of `list`.
                        aiChatAdapter?.notifyItemChanged(list!!.size - 1)
                        SPManager.saveAiChat(list!!)
                    }
                    scrollToBottom()
                }
            }

            // Resets isAnswer so that the next response's first delta starts a new row instead of
            // extending this one.
            override fun onResponseTextDone(text: String?) {
                MPLogger.info(TAG, "onResponseTextDone text = " + text)
                MPLogger.debug(TAG + "zx", "答案展示时间" + System.currentTimeMillis())
                isAnswer = true
                scrollToBottom()
            }

            override fun onResponseAudioDone(text: String?) {
                MPLogger.info("VoiceWS", "[VoiceWS] onResponseAudioDone text = $text")
                MPLogger.info("Audio", "[Audio] ✅ TTS 语音播放完成")
                AnalyticsManager.getInstance().trackEvent("AIChat", "dialog_end", null)
            }

            override fun onResponseDone(text: String?) {
                MPLogger.info(TAG, "onResponseDone text = " + text)
            }

            // Audio that arrives while the user is talking is dropped rather than queued.
            override fun onResponseByte(bytes: ByteString?) {
                MPLogger.info(TAG, "onResponseByte bytes = " + bytes)
                if (!isTalking) {
                    playAudio(bytes?.toByteArray())
                }
            }

            override fun onResponseRecognized(text: String?) {
            }

            override fun onResponseRecognizing(text: String?) {
            }

            // Before the session is created, an error is reported as a connection failure;
            // afterwards it is reported as a dialog error and the UI is stopped. Either way
            // wsIsConnected ends false, so the next onResume reconnects.
            override fun onError(error: String) {
                MPLogger.error("VoiceWS", "[VoiceWS] WebSocket onError 断开连接：$error")
                val event = if (wsIsConnected) "dialog_error" else "ws_connect_fail"
                val params = if (wsIsConnected)
                    mapOf("error_msg" to error, "error_source" to "session_error")
                else
                    mapOf("error_msg" to error, "fail_reason" to "WS_ERROR")
                AnalyticsManager.getInstance().trackEvent("AIChat", event, params)
                if (wsIsConnected) {
                    mHandler.sendEmptyMessage(MSG_TIP_CONNECTED_STATUS_FAIL)
                }
                wsIsConnected = false
            }
        })
    }

    /**
     * Sends a BleVoice with status 0 and the current epoch milliseconds truncated by toInt to
     * their low 32 bits, then shows the bottom hint and stops the listening animation. It touches
     * views, so callers route it through mHandler or the main-looper timer.
     */
    fun stopAnswer() {

        MPLogger.info(TAG, "stopAnswer结束语音传输")
        BleConnector.sendObject(
            BleKey.AUDIO_TEXT,
            BleKeyFlag.UPDATE,
            BleVoice(0, System.currentTimeMillis().toInt())
        )

        mBinding.layoutBottomHint.visibility = View.VISIBLE
        mBinding.aichatAudio.visibility = View.GONE
        mBinding.aichatAudio.stopAnimation()

    }

    /**
     * The RPC call blocks, so it runs on a new thread. Any exception, including
     * IllegalStateException from requireContext in getConfig when the fragment is detached, is
     * logged and swallowed with no retry.
     */
    private fun createSession() {
        Thread(Runnable {
            try {
                val result = glassClient?.apiGlassesGetTokenGet()
                MPLogger.debug(TAG, "glassClient token received: ${result?.data != null}")
                service?.setToken(result?.data)
                service?.createSession("", getConfig())
                MPLogger.info(TAG, "createSession()")
            } catch (e: Exception) {
                MPLogger.debug(TAG, "e11 === $e")
            }
        }).start()
    }

    // =================================== 蓝牙 ======================================
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBluetoothEvent(event: DevicetoothConnectionEvent) {
        MPLogger.debug(
            TAG,
            "onBluetoothEvent isConnected = ${event.isConnected},activeCloseWs = ${event.activeCloseWs}"
        )
        // 蓝牙断连打断
        if (!event.isConnected) {
            stopAnswer()
            audioTrack?.stop()
            service?.interrupt()
        }
        if (event.activeCloseWs) {
            MPLogger.info(TAG, "主动关闭AI对话")
            BleConnector.removeHandleCallback(mBleHandleCallback)
            closeWs()
        } else {
            MPLogger.info(TAG, "主动开启AI对话")
            onResume()
        }
    }


    // =================================== 蓝牙 ======================================

    private fun getConfig(): Config {
        val aiChatConfig = MPaasSwitch.getAiChatConfig()
        val config = Config()

        // ========== 语音+ 语言 ==========
        config.language = if (TextUtils.isEmpty(languageCode)) "zh-CN" else aiChatConfig?.language ?: languageCode
        config.input_audio_format = aiChatConfig?.input_audio_format ?: "pcm"
        config.output_audio_format = aiChatConfig?.output_audio_format ?: "pcm_raw"

        // ==================== VAD功能 ====================
        config.enable_vad = vadEnabled
        config.max_sentence_silence = aiChatConfig?.max_sentence_silence ?: 800
        config.ext = SPManager.getString(Constant.LOCATION_ADDRESS)

        // ========== ASR/TTS 引擎类型 ==========
        // 读取设置页面保存的语音来源
        val voiceSource = SPManager.getString("voice_tone_srouce")
        MPLogger.debug(TAG, "voiceSource = $voiceSource")
        // 未设置语音来源时默认使用 aliyun
        if (TextUtils.isEmpty(voiceSource)) {
            config.asr_type = "aliyun"
            config.tts_type = "aliyun"
        } else {
            config.asr_type = aiChatConfig?.asr_type ?: voiceSource
            config.tts_type = aiChatConfig?.tts_type ?: voiceSource
        }
        config.voice = if (TextUtils.isEmpty(voiceCode)) "aixia" else aiChatConfig?.voice ?: voiceCode

        config.volume = aiChatConfig?.volume ?: 50
        config.pitch_rate = aiChatConfig?.pitch_rate ?: 0
        config.speech_rate = aiChatConfig?.speech_rate ?: 0

        // ========== 大模型编码 ==========
        config.enable_search = aiChatConfig?.enable_search ?: true
        // 从 mPaaS Config 读取（默认值 "6"）
        config.llm_chat_code = aiChatConfig?.llm_chat_code ?: "6"
        // 视觉大模型（默认值 "7"）
        config.vllm_chat_code = aiChatConfig?.vllm_chat_code ?: "7"
        // ========== 意图识别 ==========
        config.intent_version = aiChatConfig?.intent_version ?: "v4"
        config.enable_intent = aiChatConfig?.enable_intent ?: true
        config.intentConfigCode = aiChatConfig?.intentConfigCode ?: "basic_intent_config_antling"

        // ========== 设备信息 ==========
        config.initWithDeviceSN = if (MPaasSwitch.isUserMacForSN()) (aiChatConfig?.initWithDeviceSN
            ?: Constant.SN_NUM) else Constant.SN_NUM
        config.tenantCode = aiChatConfig?.tenantCode ?: "antling"
        config.deviceSN = MPKVStorageUtil.getString(requireContext(), Constant.MAC_ADDRESS)

        // 设置埋点设备SN
        AnalyticsManager.getInstance().setDeviceSN(config.deviceSN)

        MPLogger.info(TAG, "====== Config 配置信息 ======")
        MPLogger.info(TAG, "language: ${config.language}")
        MPLogger.info(TAG, "input_audio_format: ${config.input_audio_format}")
        MPLogger.info(TAG, "output_audio_format: ${config.output_audio_format}")
        MPLogger.info(TAG, "enable_vad: ${config.enable_vad}")
        MPLogger.info(TAG, "max_sentence_silence: ${config.max_sentence_silence}")
        MPLogger.info(TAG, "ext: ${config.ext}")
        MPLogger.info(TAG, "asr_type: ${config.asr_type}")
        MPLogger.info(TAG, "tts_type: ${config.tts_type}")
        MPLogger.info(TAG, "voice: ${config.voice}")
        MPLogger.info(TAG, "volume: ${config.volume}")
        MPLogger.info(TAG, "pitch_rate: ${config.pitch_rate}")
        MPLogger.info(TAG, "speech_rate: ${config.speech_rate}")
        MPLogger.info(TAG, "enable_search: ${config.enable_search}")
        MPLogger.info(TAG, "llm_chat_code: ${config.llm_chat_code}")
        MPLogger.info(TAG, "vllm_chat_code: ${config.vllm_chat_code}")
        MPLogger.info(TAG, "intent_version: ${config.intent_version}")
        MPLogger.info(TAG, "enable_intent: ${config.enable_intent}")
        MPLogger.info(TAG, "intentConfigCode: ${config.intentConfigCode}")
        MPLogger.info(TAG, "initWithDeviceSN: ${config.initWithDeviceSN}")
        MPLogger.info(TAG, "tenantCode: ${config.tenantCode}")
        MPLogger.info(TAG, "deviceSN: ${config.deviceSN}")
        MPLogger.info(TAG, "==============================")
        return config
    }

    /**
     * 封装新帧：2字节序号 + 音频数据
     */
    fun buildSendBuffer(seq: Short, pcm: ByteArray): ByteArray {
        sendBufferCache.clear()          // 复用，不 GC
        sendBufferCache.putShort(seq)    // 2 字节序列号
        sendBufferCache.put(pcm)         // 音频数据
        val total = sendBufferCache.position()
        val out = ByteArray(total)
        sendBufferCache.rewind()
        sendBufferCache.get(out, 0, total) // 取出实际长度
        return out
    }

    /**
     * Same big-endian layout as putShort: 0x1234 becomes [0x12, 0x34].
     */
    private fun shortToBytes(s: Short): ByteArray {
        return byteArrayOf(
            (s.toInt() shr 8).toByte(),  // 取高8位
            s.toByte()                   // 取低8位
        )
    }

    /**
     * 重置（清空）音频文件。
     * 每次开启新一轮录音（VAD触发说话）前调用一次。
     */
    fun resetAudioFile() {
        try {
            audioFileOutputStream?.close()
            audioFileOutputStream = null

            // 删除旧文件，下次 writeAudioDataToFile 会自动创建新的
            val filePath = context?.filesDir?.path + "/recorded_audio.pcm"
            val oldFile = File(filePath)
            if (oldFile.exists()) {
                oldFile.delete()
                MPLogger.debug(TAG, "删除旧文件，准备新一轮录音：$filePath")
            }
        } catch (e: IOException) {
            MPLogger.error(TAG, "重置音频文件失败：${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * 将PCM音频数据写入到文件中
     */
    fun writeAudioDataToFile(pcmData: ByteArray) {
        try {
            // 初始化FileOutputStream（如果还没有初始化）
            if (audioFileOutputStream == null) {
                val filePath = context?.filesDir?.path + "/recorded_audio.pcm"
                val file = File(filePath)
                audioFileOutputStream = FileOutputStream(file, true) // append模式
                MPLogger.debug(TAG, "创建/打开音频文件：$filePath")
            }

            // 写入音频数据
            audioFileOutputStream?.write(pcmData, 0, pcmData.size)
            audioFileOutputStream?.flush()
        } catch (e: IOException) {
            MPLogger.error(TAG, "写入音频文件失败：${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * 关闭音频文件输出流
     */
    private fun closeAudioFile() {
        try {
            audioFileOutputStream?.close()
            audioFileOutputStream = null
            MPLogger.debug(TAG, "音频文件写入完成")
        } catch (e: IOException) {
            MPLogger.error(TAG, "关闭音频文件失败：${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * 把 ByteArrayOutputStream 还原为 Bitmap
     */
    fun convertBAOStoBitmap(outputStream: ByteArrayOutputStream): Bitmap? {
        return try {
            val byteArray = outputStream.toByteArray()
            BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 使用BitmapFactory.Options解码图片
     */
    private fun convertBAOStoBitmapWithOptions(outputStream: ByteArrayOutputStream, options: BitmapFactory.Options): Bitmap? {
        return try {
            val byteArray = outputStream.toByteArray()
            BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size, options)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 播放录制的本地音频文件（用于验证）
     * 按16kHz采样率播放
     */
    fun play() {
        MPLogger.debug(TAG, "play() 开始播放")
        val filePath = context?.filesDir?.path + "/recorded_audio.pcm"
        val file = File(filePath)
        
        if (!file.exists()) {
            MPLogger.error(TAG, "播放失败：文件不存在 - $filePath")
            return
        }
        if (file.length() <= 0) {
            MPLogger.error(TAG, "播放失败：文件大小为 0 - ${file.length()} bytes")
            return
        }
        
        MPLogger.debug(TAG, "播放文件：$filePath, 大小：${file.length()} bytes")
        
        val PLAYBACK_SAMPLE_RATE = 16000
        val minBufSize = AudioTrack.getMinBufferSize(PLAYBACK_SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
        
        Thread {
            var playTrack: AudioTrack? = null
            try {
                // 创建新的AudioTrack，按16kHz采样率播放
                playTrack = AudioTrack.Builder()
                    .setAudioFormat(
                        AudioFormat.Builder()
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setSampleRate(PLAYBACK_SAMPLE_RATE)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                            .build()
                    )
                    .setBufferSizeInBytes(minBufSize)
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .build()
                
                FileInputStream(file).use { fis ->
                    // 按最小缓冲区大小读取文件
                    val buffer = ByteArray(minBufSize)
                    
                    // 开始播放
                    playTrack?.play()
                    MPLogger.debug(TAG, "AudioTrack 开始播放")
                    
                    // 循环读取并写入AudioTrack
                    var totalBytesRead = 0
                    while (true) {
                        val bytesRead = fis.read(buffer)
                        if (bytesRead == -1) {
                            // 文件读取完成
                            MPLogger.debug(TAG, "文件读取完成，总读取：$totalBytesRead bytes")
                            break
                        }
                        
                        if (bytesRead > 0) {
                            // 将字节数组转换为short数组（PCM 16-bit）
                            val shortBuffer = ShortArray(bytesRead / 2)
                            ByteBuffer.wrap(buffer, 0, bytesRead).order(java.nio.ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortBuffer)
                            
                            // 写入AudioTrack
                            playTrack?.write(shortBuffer, 0, shortBuffer.size, AudioTrack.WRITE_BLOCKING)
                            totalBytesRead += bytesRead
                        }
                    }
                    
                    // 停止播放
                    playTrack?.stop()
                    MPLogger.debug(TAG, "播放完成")
                }
            } catch (e: Exception) {
                MPLogger.error(TAG, "播放异常：${e.message}")
                e.printStackTrace()
            } finally {
                try {
                    playTrack?.stop()
                    playTrack?.release()
                    MPLogger.debug(TAG, "AudioTrack 资源已释放")
                } catch (e: Exception) {
                    MPLogger.error(TAG, "释放资源失败：${e.message}")
                }
            }
        }.start()
    }

    /**
     * A streaming-mode write blocks until the chunk is queued, and calling play on a track that is
     * already playing changes nothing. Every chunk restarts the monitor, so the monitor measures
     * silence from the newest chunk.
     */
    private fun playAudio(audioData: ByteArray?) {
        isReceivingAudioStream = true
        lastPlayAudioTime = System.currentTimeMillis() // 记录最后接收时间（判断结束用）
        isPlayingAudio = true // 标记开始播放音频
        audioTrack?.write(audioData!!, 0, audioData.size)
        audioTrack?.play()
        startAudioPlayMonitor()
    }

    /**
     * 启动音频播放监控协程
     * 逻辑：若超过AUDIO_STREAM_TIMEOUT_MS无新音频帧，判定音频流结束
     *       结束后等待BUFFER_CLEAR_WAIT_MS清空缓冲区，重置所有状态
     */
    private fun startAudioPlayMonitor() {
        audioPlayMonitorJob?.cancel() // 取消上一个监控任务
        audioPlayMonitorJob = monitorScope.launch {
            try {
                MPLogger.debug(TAG, "音频监控协程启动，超时时间：${AUDIO_STREAM_TIMEOUT_MS}ms")
                
                // 初始延迟（避免刚开始就判定结束）
                delay(AUDIO_STREAM_TIMEOUT_MS)

                // 检测当前时间与最后接收时间的差值
                val currentTime = System.currentTimeMillis()
                val timeSinceLastData = currentTime - lastPlayAudioTime

                if (timeSinceLastData > AUDIO_STREAM_TIMEOUT_MS) {
                    // ========== 判定音频流已结束 ==========
                    MPLogger.debug(TAG, "音频流结束，距离上次调用已过 ${timeSinceLastData}ms")
                    isReceivingAudioStream = false

                    // 等待缓冲区清空（确保所有缓冲的音频都播完）
                    if (BUFFER_CLEAR_WAIT_MS > 0) {
                        delay(BUFFER_CLEAR_WAIT_MS)
                    }

                    // 重置音频播放状态
                    isPlayingAudio = false
                    MPLogger.debug(TAG, "音频播放完成，缓冲区已清空")
                    // 播报结束 开始倒计时
                    MPLogger.info(TAG, "[countDown] startAudioPlayMonitor end timer start")
                    startCountDown()
                    MPLogger.debug(TAG + "zx", "答案播报展示时间" + System.currentTimeMillis())
                } else {
                    // ========== 音频流仍在进行中 ==========
                    MPLogger.debug(TAG, "有新数据到达，时间差 ${timeSinceLastData}ms，继续监控")
                }

            } catch (e: CancellationException) {
                // 协程被主动取消（属正常流程）
                MPLogger.debug(TAG, "监控协程被取消")
            } catch (e: Exception) {
                MPLogger.error(TAG, "音频播放监控异常：${e.message}")
                // 发生异常时也重置状态
                isPlayingAudio = false
                isReceivingAudioStream = false
                // 异常 开始倒计时
                MPLogger.info(TAG, "[countDown] startAudioPlayMonitor exception timer start")
                startCountDown()
                MPLogger.debug(TAG + "zx", "答案播报展示时间" + System.currentTimeMillis())
            }
        }
    }

    /**
     * Clears isPlayingAudio only when a track exists; the monitor job is not cancelled here.
     */
    private fun stopAudio() {
        audioTrack?.let {
            it.stop()
            isPlayingAudio = false
        }
    }

    /**
     * Each side is scaled to a fifth of its size, so 1920×1080 becomes 384×216, a 25th of the
     * pixels. A side under 5 px scales to 0, and createScaledBitmap then throws, which is caught
     * and logged.
     */
    fun sendBitmapToWs(originalBitmap: Bitmap) {
        try {
            // 期望的宽高
            val targetWidth = originalBitmap.width / 5
            val targetHeight = originalBitmap.height / 5
            // 创建缩放后的图片
            val scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, targetWidth, targetHeight, true)
            // 编码为 Base64
            val base64File = Base64ImageUtils.encodeFileToBase64(scaledBitmap)
            service!!.sendIntent(payloadType, prompt, "base64", base64File)
        } catch (e: Exception) {
            MPLogger.debug(TAG, "sendBitmapToWs e = $e")
        }
    }


    /**
     * Example: 180 dp at density 3.0 gives 540 px; any fraction is truncated.
     */
    private fun dp2px(context: Context, dpValue: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.resources.displayMetrics).toInt()
    }

    /**
     * Tears down in order: timer, event bus, carousel, status listener, BLE callback, socket,
     * audio tracks, monitor scope and recording file. After the scope is cancelled, any later
     * startAudioPlayMonitor launches an already-cancelled job.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        countDownTimer = null
        EventBusHelper.unregister(this)
        // 停止推荐词轮播
        stopSuggestionCarousel()

        // 移除导入状态监听器
        ImportStatusManager.unregisterStatusListener(listener)

        BleConnector.removeHandleCallback(mBleHandleCallback)
        service?.closeWs()
        audioTrack?.stop()
        audioTrack?.release()
        audioTrack = null
        audioPlay?.release()
        audioPlay = null
        monitorScope.cancel()
        closeAudioFile()

    }


    /**
     * Message codes for mHandler. Code 1 is sent by onWsConnected but has no branch, so it is
     * consumed without effect.
     */
    companion object {
        private const val MSG_TIP_CONNECTED_STATUS_OK: Int = 1
        private const val MSG_TIP_CONNECTED_STATUS_FAIL: Int = 2
        private const val MSG_STOP_ANSWER: Int = 3
        private const val MSG_NOT_WEAR: Int = 4

    }

    // byte[] → short[]
    fun ByteArray.toPcmShortArray(): ShortArray {
        val shorts = ShortArray(size / 2) // PCM 16-bit 是 2字节
        for (i in shorts.indices) {
            val byteIndex = i * 2
            val low = this[byteIndex].toInt() and 0xFF
            val high = this[byteIndex + 1].toInt() shl 8
            shorts[i] = (high or low).toShort()
        }
        return shorts

    }


// 1. ByteArray → ShortArray
fun ByteArray.toShortArray(): ShortArray {
    return ShortArray(size) { this[it].toShort() }
}

/**
 * 计算音频能量值（用于简单的VAD判断）
 * 返回平均绝对幅度
 */
private fun calculateAudioEnergy(pcmData: ShortArray): Int {
    if (pcmData.isEmpty()) return 0
    var sum = 0L
    for (sample in pcmData) {
        sum += abs(sample.toInt())
    }
    return (sum / pcmData.size).toInt()
}

/**
 * 倒计时
 */
private inner class CountDownTimerImpl(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        // 倒计时结束，停止语音传输
        stopAnswer()
        audioCacheList.clear()
        hasSentCache = false
        isTalking = false
    }
}
}
