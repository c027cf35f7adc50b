/*
 * Runs two-way spoken translation between the glasses wearer and the phone user. The glasses side
 * is a flow collected in glassesJob, started only after the config fetch succeeds. The phone side
 * is a MicTranslationSession toggled from the mic icon. Both sides feed showSegment, which shows
 * partial text in a per-side strip and appends final text with its translation as a bubble.
 * Because stopping completes on a background thread, isPhoneSpeaking, isPhoneStopping and
 * startAfterStop keep mic starts and stops in order.
 */
package com.melvonex.antling.recording.ui

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.ActivityDialogueTranslationBinding
import com.melvonex.antling.event.DevicetoothConnectionEvent
import com.melvonex.antling.event.EventBusHelper
import com.melvonex.antling.recording.ConversationTransService
import com.melvonex.antling.recording.GlassesBleAudioRouteService
import com.melvonex.antling.recording.MicTranslationSession
import com.melvonex.antling.recording.SpeechLanguageCatalog
import com.melvonex.antling.recording.TranslationUiHelper
import com.melvonex.antling.recording.model.TranscriptSegment
import com.melvonex.antling.recording.model.TranslationConfig
import com.melvonex.antling.service.AzureConfigManager
import com.mpaas.mas.adapter.api.MPLogger
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.component.BleHandleCallback
import com.valrevia.smable3.entity.BleRecordPacket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

/**
 * 对话翻译页面：眼镜佩戴者与手机一侧的人对话。
 *
 * 眼镜一侧：BLE 录音包 → [GlassesBleAudioRouteService]（本页在前台时走翻译通道）→
 * [ConversationTransService]，眼镜语言译为手机语言。
 * 手机一侧：点击麦克风开始/结束说话 → [MicTranslationSession]，手机语言译为眼镜语言；
 * 说话期间眼镜录音被压下。两侧的结果都成为对话气泡。
 */
class DialogueTranslationActivity : BaseAppCompatActivity() {
    private val TAG = "GLASS_DialogueTranslationActivity_"

    private lateinit var binding: ActivityDialogueTranslationBinding
    private val adapter = DialogueBubbleAdapter()
    private val micSession by lazy { MicTranslationSession(this) }
    /**
     * Non-null once the glasses side has started, even after its flow ends or fails.
     * languagesChanged relies on this to decide whether to restart it.
     */
    private var glassesJob: Job? = null
    private var isPhoneSpeaking = false
    /**
     * True from a stop tap until the background stopAll returns. While it is set, a start tap is
     * only queued through startAfterStop.
     */
    private var isPhoneStopping = false
    private var startAfterStop = false

    /** Language spoken by the glasses wearer, and by the person at the phone. */
    var glassesBcp: String = "zh-CN"
    var phoneBcp: String = "en-US"

    /**
     * Registered as a property so it exists before the activity starts, as the result API
     * requires. A grant re-enters startPhoneSpeaking, which then passes its permission check.
     */
    private val recordAudioPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { authorized ->
        if (authorized) startPhoneSpeaking() else toast(Bailingual.getText("permission_phone", "需要麦克风权限才能使用手机端说话/聆听"))
    }

    /** The glasses' record packets reach the translation route through this page. */
    private val bleCallback = object : BleHandleCallback {
        override fun onReceiveRecordPacket(recordPacket: BleRecordPacket) {
            GlassesBleAudioRouteService.ingestRecordPacket(recordPacket)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDialogueTranslationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.dialogueTitleTv.text = Bailingual.getText("dialogue_translation", "对话翻译")
        binding.dialogueDisclaimerTv.text = Bailingual.getText("ai_generated_disclaimer", "内容由 AI 生成，仅供参考")
        binding.dialogueGlassesLabelTv.text = Bailingual.getText("glasses", "眼镜")
        binding.dialoguePhoneLabelTv.text = Bailingual.getText("phone", "手机")
        binding.dialogueBack.setOnClickListener { finish() }
        binding.dialogueRecycler.layoutManager = LinearLayoutManager(this)
        binding.dialogueRecycler.adapter = adapter
        binding.dialogueLangGlassesRow.setOnClickListener { pickLanguage(forGlasses = true) }
        binding.dialogueLangPhoneRow.setOnClickListener { pickLanguage(forGlasses = false) }
        binding.dialogueSwapLangs.setOnClickListener {
            // Swap: also runs after phoneBcp's old value is taken. For example, zh-CN and en-US
            // become glassesBcp en-US and phoneBcp zh-CN.
            glassesBcp = phoneBcp.also { phoneBcp = glassesBcp }
            languagesChanged()
        }
        binding.dialogueMicIcon.setOnClickListener {
            if (isPhoneSpeaking) stopPhoneSpeaking() else startPhoneSpeaking()
        }
        refreshUi()

        // Like the other translation pages, the AI voice chat pauses while this page is open.
        EventBusHelper.post(DevicetoothConnectionEvent(true, true, "Ant Glasses"))
        // Added here and removed first thing in onDestroy, just as the event posted above is
        // undone by the false post there.
        BleConnector.addHandleCallback(bleCallback)
        AzureConfigManager.fetchAzureConfig(object : AzureConfigManager.AzureConfigCallback {
            override fun onSuccess(serviceKey: String, serviceRegion: String) {
                // Switched to the UI thread because startGlassesTranslation writes glassesJob,
                // which UI code also reads.
                runOnUiThread { startGlassesTranslation() }
            }

            override fun onFailure(errorMsg: String) {
                runOnUiThread { toast("当前功能不可用") }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Paired with onTranslationPageStop in onStop, bracketing the time the page is started.
        GlassesBleAudioRouteService.onTranslationPageStart()
    }

    override fun onStop() {
        super.onStop()
        GlassesBleAudioRouteService.onTranslationPageStop()
    }

    /**
     * The order matters. Once the callback is removed, no new packets are ingested. Glasses
     * suppression is lifted in case the mic was on. stopAll runs here only when no stop thread is
     * already running it. glassesJob needs no cancel, because lifecycleScope is cancelled on
     * destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        BleConnector.removeHandleCallback(bleCallback)
        GlassesBleAudioRouteService.setSuppressGlassesBleForDialoguePhoneMic(false)
        binding.dialogueMicRing.stopAnimation()
        if (!isPhoneStopping) micSession.stopAll()
        EventBusHelper.post(DevicetoothConnectionEvent(true, false, "Ant Glasses"))
    }

    /**
     * Recomputes every label from the current state, so each state change only needs to call this.
     */
    private fun refreshUi() {
        binding.dialogueLangGlasses.text = SpeechLanguageCatalog.labelFor(glassesBcp)
        binding.dialogueLangPhone.text = SpeechLanguageCatalog.labelFor(phoneBcp)
        binding.dialogueMicHint.text = if (isPhoneSpeaking) Bailingual.getText("click_to_end", "点击结束说话")
        else Bailingual.getText("click_to_speak", "点击开始说话")
        binding.oneDialogueTipsContent.text = Bailingual.getText("speak_to_glasses", "请对着眼镜说话")
    }

    private fun pickLanguage(forGlasses: Boolean) {
        val sheet = LanguagePickerBottomSheet.newInstance(if (forGlasses) glassesBcp else phoneBcp)
        sheet.titleText = if (forGlasses) Bailingual.getText("glasses_language", "眼镜语言")
        else Bailingual.getText("phone_language", "手机语言")
        sheet.onLanguageSelected = { opt ->
            if (forGlasses) glassesBcp = opt.bcp47 else phoneBcp = opt.bcp47
            languagesChanged()
        }
        sheet.show(supportFragmentManager, if (forGlasses) "dialogue-glasses" else "dialogue-phone")
    }

    /** A running glasses session is rebuilt with the new pair; the phone side reads it on its next start. */
    private fun languagesChanged() {
        refreshUi()
        if (glassesJob != null) startGlassesTranslation()
    }

    private fun startGlassesTranslation() {
        // Cancelling first means a restart leaves one collector running rather than two glasses
        // sessions.
        glassesJob?.cancel()
        // With glasses zh-CN and phone en-US, this gives source zh-CN and a single target,
        // azureTranslationTarget("en-US").
        val cfg = TranslationConfig(glassesBcp, listOf(SpeechLanguageCatalog.azureTranslationTarget(phoneBcp)))
        // flowOn moves only the upstream to Dispatchers.IO. collect runs in lifecycleScope on the
        // main thread, so it may touch binding directly. After an error the flow ends with a
        // toast, and glassesJob stays set, so a later language change starts it again.
        glassesJob = lifecycleScope.launch {
            ConversationTransService().conversationTranslation(cfg)
                .flowOn(Dispatchers.IO)
                .catch { e ->
                    MPLogger.error(TAG, "眼镜翻译失败：${e.message}")
                    toast(Bailingual.getText("translation_error", "传译错误，请稍后重试"))
                }
                .collect { item ->
                    when (item) {
                        is TranscriptSegment -> showSegment(fromGlasses = true, segment = item, cfg = cfg)
                        ConversationTransService.GlassesTranslationState.Started ->
                            binding.oneDialogueTipsContent.text = Bailingual.getText("glasses_listening", "眼镜聆听中...")
                        ConversationTransService.GlassesTranslationState.Ended -> refreshUi()
                    }
                }
        }
    }

    private fun startPhoneSpeaking() {
        // A tap during stopping is remembered rather than acted on. The stop thread replays it
        // when it finishes.
        if (isPhoneStopping) {
            startAfterStop = true
            return
        }
        if (!micSession.hasRecordPermission()) {
            recordAudioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            return
        }
        // The reverse of the glasses config: source phoneBcp, with the target derived from
        // glassesBcp.
        val cfg = TranslationConfig(phoneBcp, listOf(SpeechLanguageCatalog.azureTranslationTarget(glassesBcp)))
        try {
            micSession.start(cfg, object : MicTranslationSession.Listener {
                override fun onRecognizing(segment: TranscriptSegment) {
                    runOnUiThread { showSegment(fromGlasses = false, segment = segment, cfg = cfg) }
                }

                override fun onRecognized(segment: TranscriptSegment) {
                    runOnUiThread { showSegment(fromGlasses = false, segment = segment, cfg = cfg) }
                }

                override fun onError(message: String) {
                    MPLogger.error(TAG, "手机翻译失败：$message")
                    runOnUiThread { toast(Bailingual.getText("translation_error", "传译错误，请稍后重试")) }
                }
            })
            micSession.startPumpingMic()
        } catch (e: Exception) {
            MPLogger.error(TAG, "手机翻译启动失败：${e.message}", e)
            // stopAll runs on its own thread, as in stopPhoneSpeaking, to keep it off the UI
            // thread. Returning here leaves isPhoneSpeaking false and glasses audio unsuppressed.
            Thread { micSession.stopAll() }.start()
            toast("当前功能不可用")
            return
        }
        // Reached only after a successful start. Suppression is set now and lifted later by the
        // stop thread or by onDestroy.
        GlassesBleAudioRouteService.setSuppressGlassesBleForDialoguePhoneMic(true)
        isPhoneSpeaking = true
        binding.dialogueMicRing.startAnimation()
        refreshUi()
    }

    /** The last sentence is still recognised while the session closes, off the UI thread. */
    private fun stopPhoneSpeaking() {
        // UI state flips at once, and the slower stopAll follows on a plain thread.
        isPhoneSpeaking = false
        isPhoneStopping = true
        binding.dialogueMicRing.stopAnimation()
        refreshUi()
        Thread {
            micSession.stopAll()
            // Lifted only after stopAll returns, so glasses audio does not resume while the mic
            // session is still closing.
            GlassesBleAudioRouteService.setSuppressGlassesBleForDialoguePhoneMic(false)
            runOnUiThread {
                isPhoneStopping = false
                // The posted block can run after the page is gone, and isDestroyed prevents a
                // queued restart in that case. For example, if the user taps stop and then taps
                // again before stopAll returns, startAfterStop is true here and speaking restarts.
                if (startAfterStop && !isDestroyed) {
                    startAfterStop = false
                    startPhoneSpeaking()
                }
            }
        }.start()
    }

    /** A partial result shows in its side's strip; a final one becomes a bubble. */
    private fun showSegment(fromGlasses: Boolean, segment: TranscriptSegment, cfg: TranslationConfig) {
        // Each side has its own strip, so partial text from one side never overwrites the other's.
        val row = if (fromGlasses) binding.dialoguePartialGlassesRow else binding.dialoguePartialPhoneRow
        if (!segment.isFinal) {
            (if (fromGlasses) binding.dialoguePartialGlasses else binding.dialoguePartialPhone).text = segment.text
            row.visibility = View.VISIBLE
            return
        }
        row.visibility = View.GONE
        // cfg is the speaking side's own config, so the translation is chosen for that side's
        // target. A blank result shows as an ellipsis.
        val translation = TranslationUiHelper.primaryTranslation(cfg, segment.translations)
        adapter.add(DialogueBubbleUi(fromGlasses, segment.text, translation.ifBlank { "…" }))
        binding.dialogueRecycler.scrollToPosition(adapter.itemCount - 1)
    }

    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
