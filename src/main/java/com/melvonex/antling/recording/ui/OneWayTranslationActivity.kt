/*
 * Runs a live one-way speech translation screen. The phone microphone is read as 16 kHz mono
 * 16-bit PCM on a background thread and pushed into a push audio stream, which feeds a continuous
 * Azure Speech TranslationRecognizer. Recognizer events arrive off the main thread and are posted
 * to the UI: partial results update a recognizing row, and final results are saved to the current
 * history session, with the first sentence of the translation spoken through the TTS player.
 * Language choices are kept in SPManager, and changing them while translating rebuilds only the
 * recognizer over the same stream. Stopping resets the UI at once, then tears down the recorder,
 * recognizer and stream on a separate thread that is guarded by isStopping.
 */
package com.melvonex.antling.recording.ui

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.drawable.AnimationDrawable
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.ant.glasses.sdk.AntGlassesManager
import com.melvonex.antling.R
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.ActivityOneWayTranslationBinding
import com.melvonex.antling.dialog.PermissionGuideDialog
import com.melvonex.antling.event.DevicetoothConnectionEvent
import com.melvonex.antling.event.EventBusHelper
import com.melvonex.antling.recording.AzureSpeechTtsPlayer
import com.melvonex.antling.recording.MsSpeechManager
import com.melvonex.antling.recording.OneWayMessageRecord
import com.melvonex.antling.recording.OneWaySessionRecord
import com.melvonex.antling.recording.OneWayTranslationHistoryStorage
import com.melvonex.antling.recording.SpeechLanguageCatalog
import com.melvonex.antling.recording.TranslationUiHelper
import com.melvonex.antling.recording.model.TranslationConfig
import com.melvonex.antling.service.AzureConfigManager
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import com.melvonex.antling.util.PermissionType
import com.gyf.immersionbar.ImmersionBar
import com.microsoft.cognitiveservices.speech.CancellationReason
import com.microsoft.cognitiveservices.speech.ResultReason
import com.microsoft.cognitiveservices.speech.audio.AudioConfig
import com.microsoft.cognitiveservices.speech.audio.AudioInputStream
import com.microsoft.cognitiveservices.speech.audio.AudioStreamFormat
import com.microsoft.cognitiveservices.speech.audio.PushAudioInputStream
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognitionResult
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognizer
import com.mpaas.mas.adapter.api.MPLogger
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.entity.BleVoice
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 同声传译页面。
 *
 * 音频来源：手机麦克风（PCM 分片 → PushAudioInputStream）。
 * 音频输出：Azure TTS 在手机端播放译文。
 *
 * 支持 原文 / 目标 语言分别选择；切换后重建 Translation 识别器。
 */
class OneWayTranslationActivity : BaseAppCompatActivity() {
    /**
     * Shared log tag for every MPLogger call in this screen, so the messages from one session can
     * be filtered together.
     */
    private val TAG = "GLASS_OneWayTranslationActivity_"
    companion object {
        private const val DEFAULT_TARGET_BCP = "en-US"
    }
    /**
     * Assigned in onCreate before anything touches a view, so every helper that reads binding must
     * only run after onCreate has inflated the layout.
     */
    private lateinit var binding: ActivityOneWayTranslationBinding
    /**
     * One adapter instance lives for the whole activity, and history loading and new sessions
     * replace its rows through setItems and clear rather than swapping adapters.
     */
    private val adapter = OneWaySegmentAdapter()

    /**
     * Registered as a field initializer because activity result launchers have to be registered
     * before the activity reaches STARTED. When the user grants the permission,
     * startPhoneMicTranslation runs again and now passes its permission check.
     */
    private val recordAudioPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { authorized ->
        if (authorized) {
            startPhoneMicTranslation()
        } else {
            Toast.makeText(
                this,
                Bailingual.getText("permission_phone", "需要麦克风权限才能使用手机端说话/聆听"),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    // Azure Speech Translation
    private var azureRecognizer: TranslationRecognizer? = null
    /**
     * Created only when a translation starts. A language change reuses it, so the mic thread keeps
     * writing into the same stream while the recognizer is replaced. It is set to null only in
     * closeRecognizerAndStream.
     */
    private var azurePushStream: PushAudioInputStream? = null
    /**
     * Identifies the history session that persistOneWayMessage appends to. It is replaced by
     * beginNewSession or by picking a session from history.
     */
    private lateinit var currentSessionId: String

    // 手机麦克风录音
    private var audioRecord: AudioRecord? = null
    /**
     * Reference to the reader thread, kept so that stopPhoneMicRecording can join it before
     * releasing the recorder.
     */
    private var micThread: Thread? = null
    /**
     * Read and written only on the main thread in this code (clicks, the permission callback and
     * the picker callbacks), so it is a plain Boolean, unlike the atomic flags that the worker
     * threads read.
     */
    private var isTranslating = false

    /**
     * These defaults are overwritten by restoreLanguageSelection in onCreate. The values are
     * BCP-47 tags used for labels, recognition and TTS.
     */
    var sourceBcp: String = "zh-CN"
    var targetBcp: String = DEFAULT_TARGET_BCP

    private val historyStorage by lazy { OneWayTranslationHistoryStorage(this) }
    /**
     * Held true while the background teardown started by stopPhoneMicTranslation runs.
     * startPhoneMicTranslation refuses to start during that time, and onDestroy leaves the
     * teardown to that thread.
     */
    private val isStopping = AtomicBoolean(false)
    /**
     * Loop condition of the mic reader thread. Clearing it is how the thread is asked to exit.
     * startPhoneMicTranslation also checks it to learn whether the recorder actually started.
     */
    private val isMicRecording = AtomicBoolean(false)
    private val ttsPlayer = AzureSpeechTtsPlayer()

    /**
     * Short localized time style, used for the time label of each live row and of each saved
     * message.
     */
    private val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)

    private fun initBailingualTexts() {
        binding.oneWayTitleTv.text = Bailingual.getText("one_way_translation", "同声传译")
        binding.oneWayDisclaimerTv.text = Bailingual.getText("ai_generated_disclaimer", "内容由 AI 生成，仅供参考")
    }

    /**
     * Order matters here. The binding is inflated and the session id is created before any
     * listener can fire, and languages are restored before refreshLangUi and warmUp read them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOneWayTranslationBinding.inflate(layoutInflater)
        currentSessionId = java.util.UUID.randomUUID().toString()
        setContentView(binding.root)
        restoreLanguageSelection()
        // When the config fetch succeeds, the TTS voice for the target language is warmed again.
        // On failure the user only gets a toast and the buttons stay enabled.
        AzureConfigManager.fetchAzureConfig(object : AzureConfigManager.AzureConfigCallback {
            override fun onSuccess(serviceKey: String, serviceRegion: String) {
                ttsPlayer.warmUp(targetBcp)
            }
            override fun onFailure(errorMsg: String) {
                Toast.makeText(this@OneWayTranslationActivity, "当前功能不可用", Toast.LENGTH_SHORT).show()
            }
        })
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init()
        binding.oneWayBack.setOnClickListener { finish() }
        binding.oneWayHistoryBtn.setOnClickListener { openHistory() }
        binding.oneWayRecycler.layoutManager = LinearLayoutManager(this)
        binding.oneWayRecycler.adapter = adapter

        binding.oneWayLangLayout.setOnClickListener { pickLanguage(pickSource = true) }
        binding.oneWayLangTargetLayout.setOnClickListener { pickLanguage(pickSource = false) }
        binding.oneWaySwapLangs.setOnClickListener { swapLanguages() }

        binding.oneWayTipsContent.text =
            Bailingual.getText("click_to_start_recording", "点击下方按钮开始录音")
        // The device connection check gates both starting and stopping through this button. The
        // animated image below can stop a session without that check.
        binding.rlStart.setOnClickListener {
            if (!AntGlassesManager.getInstance().isDeviceConnected()) {
                Toast.makeText(this, Bailingual.getText("device_not_connected_1", "设备未连接"), Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            if (isTranslating) {
                stopPhoneMicTranslation()
            } else {
                startPhoneMicTranslation()
            }
        }
        binding.imageStartAnim.setOnClickListener {
            if (isTranslating) {
                stopPhoneMicTranslation()
            }
        }
        initBailingualTexts()
        refreshLangUi()
        ttsPlayer.warmUp(targetBcp)

        // The opposite event, with the second flag false, is posted in onDestroy, so the two calls
        // bracket the lifetime of this screen.
        EventBusHelper.post(DevicetoothConnectionEvent(true, true, "Ant Glasses"))
    }

    /**
     * A blank stored value falls back to a default. For example, if nothing is saved and the
     * device locale is fr-FR, the result is source fr-FR and target en-US.
     */
    private fun restoreLanguageSelection() {
        val defaultSource = Locale.getDefault().toLanguageTag()
        val savedSource = SPManager.getString(Constant.ONE_WAY_SOURCE_BCP)
        val savedTarget = SPManager.getString(Constant.ONE_WAY_TARGET_BCP)

        sourceBcp = savedSource.ifBlank { defaultSource }
        targetBcp = savedTarget.ifBlank { DEFAULT_TARGET_BCP }
        MPLogger.info(TAG, "恢复语言设置 source=$sourceBcp, target=$targetBcp")
    }

    private fun saveLanguageSelection() {
        SPManager.saveString(Constant.ONE_WAY_SOURCE_BCP, sourceBcp)
        SPManager.saveString(Constant.ONE_WAY_TARGET_BCP, targetBcp)
        MPLogger.info(TAG, "保存语言设置 source=$sourceBcp, target=$targetBcp")
    }

    /**
     * If a background stop is still running, the mic and recognizer teardown is left to it.
     * Otherwise both are torn down here synchronously on the main thread. The TTS player is shut
     * down and any running frame animations are stopped either way.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.post(
            DevicetoothConnectionEvent(
                true,
                false,
                "Ant Glasses"
            )
        )
        if (!isStopping.get()) {
            stopPhoneMicRecording()
            closeRecognizerAndStream()
        }
        ttsPlayer.shutdown()
        binding.oneWayTipsAnim.drawable
            ?.let { it as? AnimationDrawable }
            ?.stop()
        binding.imageStartAnim.drawable
            ?.let { it as? AnimationDrawable }
            ?.stop()
    }

    /**
     * Only the target passes through azureTranslationTarget. The source tag, the labels and the
     * TTS calls all use the raw BCP-47 values.
     */
    private fun translationConfig(): TranslationConfig =
        TranslationConfig(sourceBcp, listOf(SpeechLanguageCatalog.azureTranslationTarget(targetBcp)))

    /**
     * The status text always shows the source label, because that is the language the user is
     * expected to speak.
     */
    fun refreshLangUi() {
        binding.oneWayLangSource.text = SpeechLanguageCatalog.labelFor(sourceBcp)
        binding.oneWayLangTarget.text = SpeechLanguageCatalog.labelFor(targetBcp)
        binding.tvRecordStatus.text = "点击开始录音 (${SpeechLanguageCatalog.labelFor(sourceBcp)})"
    }

    /**
     * For example, zh-CN to en-US becomes en-US to zh-CN. The pair is saved at once, the new
     * target voice is warmed, and a running session gets a recognizer for the new direction.
     */
    private fun swapLanguages() {
        val tmp = sourceBcp
        sourceBcp = targetBcp
        targetBcp = tmp
        saveLanguageSelection()
        refreshLangUi()
        ttsPlayer.warmUp(targetBcp)
        restartTranslationIfNeeded()
    }

    private fun pickLanguage(pickSource: Boolean) {
        val currentBcp = if (pickSource) sourceBcp else targetBcp
        val sheet = LanguagePickerBottomSheet.newInstance(currentBcp)
        sheet.titleText =
            if (pickSource) Bailingual.getText("original_language", "原文语言")
            else Bailingual.getText("target_language", "目标语言")
        // Only a target change warms the TTS, because only the target language is spoken aloud.
        // The sheet tag differs per side so the two pickers get separate fragment tags.
        sheet.onLanguageSelected = { opt ->
            if (pickSource) sourceBcp = opt.bcp47 else {
                targetBcp = opt.bcp47
                ttsPlayer.warmUp(targetBcp)
            }
            saveLanguageSelection()
            refreshLangUi()
            restartTranslationIfNeeded()
        }
        sheet.show(supportFragmentManager, if (pickSource) "one-way-src" else "one-way-tgt")
    }

    fun restartTranslationIfNeeded() {
        if (isTranslating) {
            recreateRecognizer()
        }
    }

    /**
     * The stop is awaited with get() before closing, so the old recognizer has finished before the
     * new one is attached to the same push stream. Any failure ends the whole session through
     * stopPhoneMicTranslation.
     */
    private fun recreateRecognizer() {
        try {
            // 停止当前识别器
            azureRecognizer?.stopContinuousRecognitionAsync()?.get()
            azureRecognizer?.close()
            azureRecognizer = null

            // 重新创建识别器（不创建新的音频流，因为手机麦录音仍在继续）
            setupRecognizer(needCreateStream = false)
            MPLogger.info(TAG, "翻译识别器已重新创建（语言切换）")
        } catch (e: Exception) {
            MPLogger.error(TAG, "重新创建识别器失败：${e.message}", e)
            stopPhoneMicTranslation()
        }
    }

    /**
     * A new MsSpeechManager is configured on every call, and the translation config is built from
     * the current language pair. Errors are logged and rethrown so that the caller decides whether
     * to stop.
     */
    private fun setupRecognizer(needCreateStream: Boolean) {
        try {
            val msSpeechManager = MsSpeechManager()
            msSpeechManager.ensureConfigured()

            val cfg = translationConfig()

            val translationConfig = msSpeechManager.createSpeechTranslationConfig(
                cfg.sourceLanguage,
                cfg.targetLanguages
            )

            // 如果需要创建新的音频流
            if (needCreateStream) {
                azurePushStream = AudioInputStream.createPushStream(
                    AudioStreamFormat.getWaveFormatPCM(16000, 16, 1)
                )
                MPLogger.info(TAG, "创建新的音频流，sessionId=$currentSessionId")
            } else {
                MPLogger.info(TAG, "复用现有音频流（语言切换），sessionId=$currentSessionId")
            }

            // With needCreateStream false this depends on azurePushStream still being open from
            // the start of the session. If it is null, the !! throws and the exception is rethrown
            // to the caller.
            val audioConfig = AudioConfig.fromStreamInput(azurePushStream!!)
            azureRecognizer = TranslationRecognizer(translationConfig, audioConfig)

            setupRecognitionListeners(cfg)

            // Blocks until recognition has started, on whatever thread called this method, which
            // is the main thread for every caller shown here.
            azureRecognizer?.startContinuousRecognitionAsync()?.get()

            MPLogger.info(TAG, "识别器设置完成，sessionId=$currentSessionId, needCreateStream=$needCreateStream")
        } catch (e: Exception) {
            MPLogger.error(TAG, "设置识别器失败：${e.message}", e)
            throw e
        }
    }

    private fun setupRecognitionListeners(cfg: TranslationConfig) {
        // Partial hypotheses arrive on an SDK thread. Blank text is dropped before switching to
        // the UI thread, and the row is marked isRecognizing = true with an ellipsis until a
        // translation exists.
        azureRecognizer?.recognizing?.addEventListener { _, e ->
            val result = e.result ?: return@addEventListener
            val source = result.text ?: return@addEventListener
            if (source.isBlank()) return@addEventListener
            runOnUiThread {
                val translation = TranslationUiHelper.primaryTranslation(cfg, extractTranslations(result))
                val timeLabel = timeFormat.format(Date())
                adapter.upsertRecognizingItem(
                    OneWaySegmentUi(
                        timeLabel = timeLabel,
                        source = source,
                        target = translation.ifBlank { "..." },
                        isRecognizing = true
                    )
                )
                binding.oneWayRecycler.smoothScrollToPosition(adapter.itemCount - 1)
            }
        }

        // Only results whose reason is speech recognized or translated go on, so NoMatch and other
        // reasons are ignored. The same row is then finished with isRecognizing = false.
        azureRecognizer?.recognized?.addEventListener { _, e ->
            val result = e.result ?: return@addEventListener
            if (result.reason != ResultReason.TranslatedSpeech &&
                result.reason != ResultReason.RecognizedSpeech
            ) return@addEventListener
            val source = result.text ?: return@addEventListener
            if (source.isBlank()) return@addEventListener

            runOnUiThread {
                val timeLabel = timeFormat.format(Date())
                val translation = TranslationUiHelper.primaryTranslation(
                    config = cfg,
                    translations = extractTranslations(result)
                )
                val targetText = translation.ifBlank { "…" }
                adapter.updateLastRecognizingItem(
                    OneWaySegmentUi(
                        timeLabel = timeLabel,
                        source = source,
                        target = targetText,
                        isRecognizing = false
                    )
                )
                binding.oneWayRecycler.smoothScrollToPosition(adapter.itemCount - 1)

                // Saved with the displayed target text, so a segment that has no translation is
                // stored with the ellipsis placeholder.
                persistOneWayMessage(
                    timeLabel = timeLabel,
                    source = source,
                    target = targetText
                )
                // Speech is played only when a real translation exists, never for the placeholder.
                if (translation.isNotBlank()) {
                    playTranslationOnPhone(translation)
                }
            }
        }

        // Cancellation is always logged. Only the Error case reaches the user, through a toast
        // that has to be posted to the UI thread because this callback runs on an SDK thread.
        azureRecognizer?.canceled?.addEventListener { _, e ->
            val reason: CancellationReason? = e.reason
            val errorCode = e.errorCode
            val details = e.errorDetails
            MPLogger.error(
                TAG,
                "翻译取消事件：reason=$reason, errorCode=$errorCode, errorDetails=$details"
            )

            when (reason) {
                CancellationReason.Error -> {
                    val errorDetails = e.errorDetails ?: "Azure Speech 错误"
                    MPLogger.error(TAG, "Azure 翻译错误：errorCode=${e.errorCode}, errorDetails=$errorDetails")
                    runOnUiThread {
                        // The keywords are matched without regard to case. For example, details
                        // containing "Connection was closed" choose the network message, and
                        // anything else gets the generic retry message.
                        val msg = if (errorDetails.contains("network", true) ||
                            errorDetails.contains("connection", true) ||
                            errorDetails.contains("timeout", true) ||
                            errorDetails.contains("DNS", true) ||
                            errorDetails.contains("socket", true)
                        ) {
                            "网络连接异常，请检查网络设置"
                        } else {
                            "传译错误，请稍后重试"
                        }
                        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                    }
                }
                CancellationReason.EndOfStream -> {
                    // 正常情况：音频流结束
                    MPLogger.info(TAG, "音频流结束")
                }
                CancellationReason.CancelledByUser -> {
                    MPLogger.info(TAG, "用户取消")
                }
                else -> {
                    MPLogger.warn(TAG, "未知取消原因：${e.reason}")
                }
            }
        }
    }

    /**
     * Does a read-modify-write of the whole session on every final result: it loads the session,
     * appends the message and upserts it. createdAt is kept from the first save, while the
     * languages are taken from the current values, so a language change in mid-session updates
     * them for the whole session.
     */
    private fun persistOneWayMessage(
        timeLabel: String,
        source: String,
        target: String
    ) {
        try {
            val msg = OneWayMessageRecord(
                timeLabel = timeLabel,
                source = source,
                target = target
            )
            val existing = historyStorage.getSession(currentSessionId)
            val newMessageList = (existing?.messages ?: emptyList()) + msg

            val session = OneWaySessionRecord(
                id = currentSessionId,
                createdAt = existing?.createdAt ?: System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis(),
                sourceBcp = sourceBcp,
                targetBcp = targetBcp,
                messages = newMessageList
            )

            historyStorage.upsertSession(session)
            MPLogger.debug(TAG, "消息已保存：sessionId=$currentSessionId, 消息数=${newMessageList.size}")
        } catch (e: Exception) {
            MPLogger.error(TAG, "保存消息失败：${e.message}", e)
        }
    }

    /**
     * Only the id and the visible rows change. A running recognizer keeps going, and its next
     * results start a new stored session.
     */
    private fun beginNewSession() {
        currentSessionId = UUID.randomUUID().toString()
        adapter.clear()
    }

    /**
     * Later results are appended to the chosen session, because its id becomes current. Its
     * language pair is saved and, if translating, applied to the recognizer.
     */
    private fun applySessionFromHistory(session: OneWaySessionRecord) {
        currentSessionId = session.id
        sourceBcp = session.sourceBcp
        targetBcp = session.targetBcp
        saveLanguageSelection()
        refreshLangUi()
        ttsPlayer.warmUp(targetBcp)
        restartTranslationIfNeeded()

        adapter.setItems(
            session.messages.map { msg ->
                OneWaySegmentUi(
                    timeLabel = msg.timeLabel,
                    source = msg.source,
                    target = msg.target
                )
            }
        )
        // The scroll is posted so that it runs after the RecyclerView has laid out the new items,
        // and it is skipped for an empty session.
        binding.oneWayRecycler.post {
            if (adapter.itemCount > 0) {
                binding.oneWayRecycler.smoothScrollToPosition(adapter.itemCount - 1)
            }
        }
    }

    private fun openHistory() {
        val sheet = TranslationHistoryBottomSheet.newInstance()
        sheet.setOnNewSession { beginNewSession() }
        sheet.setOnSessionSelected { session ->
            applySessionFromHistory(session)
        }
        sheet.show(supportFragmentManager, "one-way-history")
    }

    /**
     * Copies the translations into a plain map keyed by language. If reading them throws, an empty
     * map is returned, and the callers then show a placeholder and skip TTS.
     */
    private fun extractTranslations(result: TranslationRecognitionResult): Map<String, String> {
        val out = mutableMapOf<String, String>()
        try {
            result.translations.forEach { (lang, text) ->
                out[lang] = text
            }
        } catch (_: Exception) {
            // Ignored: translations unavailable.
        }
        return out
    }

    /**
     * Guards stop a second start and a start during teardown. Without the microphone permission, a
     * guide dialog runs first, and its confirm button sends the system permission request.
     */
    private fun startPhoneMicTranslation() {
        if (isTranslating) return
        if (isStopping.get()) {
            return
        }

        // 检查录音权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            PermissionGuideDialog.Builder(this)
                .setPermissionType(PermissionType.MICROPHONE)
                .show(object : PermissionGuideDialog.OnConfirmListener {
                    override fun onConfirm(needRequestPermissions: Array<String>) {
                        recordAudioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                    }

                    override fun onCancel() {
                        Toast.makeText(
                            this@OneWayTranslationActivity,
                            Bailingual.getText("permission_phone", "需要麦克风权限才能使用手机端说话/聆听"),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
            return
        }

        // isTranslating is set before setup, so that if setup fails, the stopPhoneMicTranslation
        // call in the catch passes its guard and restores the idle UI.
        try {
            isTranslating = true
            binding.oneWayTipsLayout.setBackgroundResource(R.drawable.common_start_radios_record_16)
            binding.oneWayTipsIcon.setImageResource(R.drawable.ic_trans_glasses_blue)
            binding.oneWayTipsContent.text =
                Bailingual.getText("device_listening", "手机设备接听中...")
            binding.oneWayTipsAnim.visibility = View.VISIBLE
            binding.oneWayTipsAnim.setImageResource(R.drawable.anim_one_way_top)
            (binding.oneWayTipsAnim.drawable as? AnimationDrawable)?.start()

            binding.rlStart.visibility = View.GONE
            binding.imageStartAnim.visibility = View.VISIBLE
            (binding.imageStartAnim.drawable as? AnimationDrawable)?.start()
            ttsPlayer.warmUp(targetBcp)

            // 设置 Azure 识别器（创建新的音频流）
            setupRecognizer(needCreateStream = true)

            // Failures inside this call are logged there; a recorder that did not start is
            // reported to the catch below through isMicRecording.
            startPhoneMicRecording()
            if (!isMicRecording.get()) throw IllegalStateException("手机麦克风录音未启动")

            MPLogger.info(TAG, "手机麦克风翻译已启动")
        } catch (e: Exception) {
            MPLogger.error(TAG, "启动手机麦克风翻译失败：${e.message}", e)
            stopPhoneMicTranslation()
            isTranslating = false
        }
    }

    /**
     * Each failure here only logs and returns with isMicRecording still false, which the caller
     * turns into an exception.
     */
    private fun startPhoneMicRecording() {
        val sampleRate = 16000
        val channelConfig = AudioFormat.CHANNEL_IN_MONO
        val audioFormat = AudioFormat.ENCODING_PCM_16BIT
        // getMinBufferSize returns a negative error code for unsupported parameters, which the
        // check below treats as fatal.
        val bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)

        if (bufferSize <= 0) {
            MPLogger.error(TAG, "无法获取麦克风缓冲区大小")
            return
        }

        try {
            // 使用 VOICE_RECOGNITION 音源
            audioRecord = AudioRecord(
                MediaRecorder.AudioSource.VOICE_RECOGNITION,
                sampleRate,
                channelConfig,
                audioFormat,
                bufferSize * 2
            )

            // A failed constructor leaves the recorder uninitialized rather than throwing, so its
            // state is checked and the native resources are released.
            if (audioRecord?.state != AudioRecord.STATE_INITIALIZED) {
                MPLogger.error(TAG, "AudioRecord 初始化失败")
                audioRecord?.release()
                audioRecord = null
                return
            }

            audioRecord?.startRecording()
            isMicRecording.set(true)

            // 16000 samples per second times 2 bytes is 32000 bytes per second, so each 3200-byte
            // chunk holds 1600 samples. Only the bytes actually read are copied into the stream. A
            // write failure ends the loop, but the recorder stays open until it is stopped.
            micThread = Thread {
                // 每次读取 3200 字节（16kHz 16bit 单声道约 100ms）
                val buffer = ByteArray(3200)
                var totalBytesWritten = 0L

                while (isMicRecording.get() && audioRecord?.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                    val bytesRead = audioRecord?.read(buffer, 0, buffer.size) ?: -1
                    if (bytesRead > 0) {
                        try {
                            // 写入到 Azure 识别器的音频流
                            azurePushStream?.write(buffer.copyOf(bytesRead))
                            totalBytesWritten += bytesRead
                        } catch (e: Exception) {
                            MPLogger.error(TAG, "写入手机麦克风音频失败: ${e.message}", e)
                            break
                        }
                    }
                }

                MPLogger.info(TAG, "手机麦克风录音结束，共写入 $totalBytesWritten 字节")
            }.apply {
                name = "phone-mic-recording"
                start()
            }

            MPLogger.info(TAG, "手机麦克风录音已启动")
        } catch (e: Exception) {
            MPLogger.error(TAG, "启动麦克风录音失败：${e.message}", e)
        }
    }

    /**
     * The UI is reset on the main thread right away. The blocking teardown (joining the thread and
     * awaiting the recognizer stop) runs on a new thread so the UI does not freeze.
     */
    private fun stopPhoneMicTranslation() {
        if (!isTranslating) return

        isTranslating = false
        isStopping.set(true)

        // 恢复未录音状态的界面
        binding.oneWayTipsLayout.setBackgroundResource(R.drawable.common_grey_radios_16)
        binding.oneWayTipsIcon.setImageResource(R.drawable.ic_trans_glasses_black)
        binding.oneWayTipsContent.text =
            Bailingual.getText("click_to_start_recording", "点击下方按钮开始录音")
        binding.oneWayTipsAnim.visibility = View.GONE
        (binding.oneWayTipsAnim.drawable as? AnimationDrawable)?.stop()

        binding.rlStart.visibility = View.VISIBLE
        binding.imageStartAnim.visibility = View.GONE
        (binding.imageStartAnim.drawable as? AnimationDrawable)?.stop()

        // The finally clears isStopping even when teardown throws. The recorder is stopped before
        // the stream is closed, so the reader thread stops writing to the stream before it closes.
        Thread {
            try {
                // 停止手机麦录音
                stopPhoneMicRecording()

                // 关闭识别器和音频流
                closeRecognizerAndStream()
            } finally {
                isStopping.set(false)
            }

            try {
                // 发送蓝牙停止指令
                BleConnector.sendObject(BleKey.AUDIO_TEXT, BleKeyFlag.UPDATE, BleVoice(0, System.currentTimeMillis().toInt()))
            } catch (e: Exception) {
                MPLogger.error(TAG, "发送停止指令失败: ${e.message}", e)
            }

            MPLogger.info(TAG, "手机麦克风翻译已停止")
        }.start()
    }

    /**
     * Clearing the flag first lets the reader loop exit. The join waits at most 500 ms, and a
     * blocking read of one chunk takes about 100 ms. Stop and release are each tried separately,
     * so one failure does not skip the other.
     */
    private fun stopPhoneMicRecording() {
        isMicRecording.set(false)

        try {
            micThread?.join(500)
        } catch (_: Exception) {
            // Ignored: interrupted while waiting.
        }
        micThread = null

        try {
            audioRecord?.stop()
        } catch (_: Exception) {
            // Ignored: recorder may be in an invalid state during teardown.
        }

        try {
            audioRecord?.release()
        } catch (_: Exception) {
            // Ignored.
        }
        audioRecord = null

        MPLogger.info(TAG, "手机麦克风录音已停止")
    }

    /**
     * The recognizer is stopped and closed before its input stream is closed. The two steps are in
     * separate try blocks, so the stream is still closed if stopping the recognizer fails.
     */
    private fun closeRecognizerAndStream() {
        try {
            azureRecognizer?.stopContinuousRecognitionAsync()?.get()
            azureRecognizer?.close()
            azureRecognizer = null
        } catch (e: Exception) {
            MPLogger.error(TAG, "停止识别器失败：${e.message}", e)
        }

        try {
            azurePushStream?.close()
            azurePushStream = null
        } catch (e: Exception) {
            MPLogger.error(TAG, "关闭音频流失败：${e.message}", e)
        }
    }

    /**
     * Newlines are turned into spaces, and only the text left after buildFastSpeakText is sent to
     * the TTS player in the target language.
     */
    private fun playTranslationOnPhone(text: String) {
        val trimmed = text.trim().replace("\n", " ")
        if (trimmed.isBlank()) return
        val fastText = buildFastSpeakText(trimmed)
        if (fastText.isBlank()) return
        MPLogger.info(TAG, "准备播放译文: ${fastText.take(80)}")
        ttsPlayer.speak(fastText, targetBcp)
    }

    /**
     * Cuts the text at the earliest sentence-ending mark from the list. For example, "Hi! How are
     * you?" has "!" at index 2 and gives "Hi!". Text without those marks is cut to 120 characters,
     * so a 150-character text loses its last 30.
     */
    private fun buildFastSpeakText(raw: String): String {
        val punctuations = listOf("。", ".", "！", "!", "？", "?")
        val firstEnd = punctuations
            .map { raw.indexOf(it) }
            .filter { it >= 0 }
            .minOrNull() ?: -1

        return if (firstEnd >= 0) {
            raw.substring(0, firstEnd + 1).trim()
        } else if (raw.length > 120) {
            raw.take(120).trim()
        } else {
            raw
        }
    }

}
