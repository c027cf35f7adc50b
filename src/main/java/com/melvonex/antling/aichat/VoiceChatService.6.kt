package com.melvonex.antling.aichat

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.ant.glasses.sdk.util.MPKVStorageUtil
import com.melvonex.antling.config.EnvironmentConfig
import com.melvonex.antling.event.ChangeLanguageSettingEvent
import com.melvonex.antling.service.rpc.rpcRequest.GetTokenRpc
import com.melvonex.antling.tools.Command
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.MPaasSwitch
import com.melvonex.antling.tools.SPManager
import com.mpaas.asr.model.Config
import com.mpaas.asr.utils.VoiceAgent
import com.mpaas.mas.adapter.api.MPLogger
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.entity.BleAICommand
import com.valrevia.smable3.entity.BleVoice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray

class VoiceChatService : LifecycleService() {

    /* =========================
       Agent 核心
     ========================= */
    internal var voiceAgent: VoiceAgent? = null
    /* =========================
      播放音频
    ========================= */
    private var audioTrack: AudioTrack? = null
    private var fragmentCallback: FragmentCallback? = null
    /**
     * Bound to the main looper, so the delayed countdown always runs on the main thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * -1 means no offline command is pending a repeat check.
     */
    private var lastCommand: Int = -1

    /* =========================
       FragmentCallback
     ========================= */
    interface FragmentCallback {
        fun onNewMessage(message: ChatMessage?)
        fun onMessageUpdated(message: ChatMessage?)
        fun onShowLoading(isShow: Boolean)
        fun onMsgToast(msg: String)
        fun onChatHistorySync(history: MutableList<ChatMessage>?)
        fun setHintString(awakeKey: String?)
        fun onListener(isListener: Boolean)
    }

    /* =========================
       Agent 常量 / 状态
     ========================= */
    private var payloadType: String ?= null  //意图识别的payload type类型，如果是command，就是执命令
    private var prompt: String ?= null
    private var isReceivingAudioStream = false
    private var isPlayingAudio = false
    private var lastPlayAudioTime = 0L

    /**
     * Cleared after a non-repeated command is handled, so it applies to one command only.
     */
    private var isFromOfflineCommand = false //是否是离线指令触发的
    /**
     * Maps the intent JSON to a QuestionType, and may execute a command on the way.
     */
    private fun handleIntent(intent: String): QuestionType {
        MPLogger.info(TAG, "handleIntent intent = $intent")
        try {
            // Only the first element of the intent array is used. Malformed JSON or an empty array
            // falls through to OTHER_ISSUE.
            val jsonArray = JSONArray(intent)
            if (jsonArray.length() > 0) {
                val jsonObject = jsonArray.getJSONObject(0)
                val type = jsonObject.optString("type")
                var name: String? = null
                val params = jsonObject.optJSONObject("params")
                // payloadType and prompt are overwritten for every intent type before branching,
                // so they always reflect the latest intent.
                payloadType = type
                prompt = params?.optString("prompt")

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
                            if("stop_answer" == name) {
                                // stopAnswer runs later on the main looper, not before the command
                                // handling below.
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
                    // Scheduled 1500 ms after every command intent, including skipped repeats and
                    // commands with an empty name; nothing here cancels an earlier pending run.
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
     * Cancels the countdown, sends a BLE audio-text update with 0, and tells the UI that listening
     * stopped.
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

    private fun startAnswer() {
        MPLogger.info(TAG, "startAnswer")
        BleConnector.sendInt8(
            BleKey.ONGOING_DIALOGUE,
            BleKeyFlag.UPDATE,
            1 )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun LanguageSetting(event: ChangeLanguageSettingEvent) {
        MPLogger.debug(TAG, "ChangeLanguageSettingEvent = ${event.isChanged}")
        // The current answer is stopped before a new session is created. The new session reads the
        // language from storage through getConfig.
        if (event.isChanged) {
            stopAnswer()
            createSession()
        }
    }

    private fun createSession() {
        // The token is fetched on the IO dispatcher for every session. With no token, or a null
        // voiceAgent, no session is created, and errors are only logged.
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

    private fun getConfig(): Config {
        val aiChatConfig = MPaasSwitch.getAiChatConfig()
        val config = Config()
        val languageCode = SPManager.getString("ai_language_code")
        val voiceCode = SPManager.getString("voice_tone_voice")
        val voiceSource = SPManager.getString("voice_tone_source")
        MPLogger.info(TAG, "languageCode = $languageCode，voiceCode = $voiceCode ,voiceSource = $voiceSource")
        // Empty stored values fall back to defaults. For example, with no ai_language_code saved
        // the language is "zh-CN".
        config.language = if (TextUtils.isEmpty(languageCode)) "zh-CN" else languageCode
        config.input_audio_format = aiChatConfig?.input_audio_format ?: "pcm"
        config.output_audio_format = aiChatConfig?.output_audio_format ?: "pcm_raw"
        config.enable_vad = aiChatConfig?.enable_vad ?: false
        config.max_sentence_silence = aiChatConfig?.max_sentence_silence ?: 800
        config.ext = SPManager.getString(Constant.LOCATION_ADDRESS)
        config.asr_type = aiChatConfig?.asr_type ?: "aliyun"
        // A voice source the user has chosen takes priority over the remote tts_type, which in
        // turn takes priority over "aliyun".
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
        // The remote initWithDeviceSN is used only when the switch allows it. Otherwise, and
        // whenever the remote value is missing, Constant.SN_NUM is used.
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
            // 16 kHz mono 16-bit PCM is 32000 bytes per second, so the 2048-byte buffer holds 1024
            // samples, about 64 ms. Audio in any other format plays at the wrong speed or as
            // noise.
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
            // On failure audioTrack stays null, and playAudio's null-safe calls then silently drop
            // all audio.
            MPLogger.error(TAG, "AudioTrack 初始化失败：${e.message}")
        }
    }

    private fun playAudio(audioData: ByteArray?) {
        // The stream flag and the timestamp are updated even for empty chunks.
        isReceivingAudioStream = true
        lastPlayAudioTime = System.currentTimeMillis()
        if (audioData != null && audioData.isNotEmpty()) {
            // 更新播放状态
            isPlayingAudio = true
            try {
                // Data is written before play() so the track does not start with an empty buffer.
                // play() is repeated for every chunk.
                audioTrack?.write(audioData, 0, audioData.size)
                audioTrack?.play()
                startAudioPlayMonitor()
            } catch (e: Exception) {
                MPLogger.error(TAG, "播放音频异常：" + e.message)
                // Both flags are cleared so the service no longer treats the stream as active
                // after a write or play error.
                isPlayingAudio = false
                isReceivingAudioStream = false
            }
        } else {
            MPLogger.warn(TAG, "播放音频数据为空")
        }
    }

    companion object {
        private const val TAG = "GLASS_VoiceChatService"
    }
}
