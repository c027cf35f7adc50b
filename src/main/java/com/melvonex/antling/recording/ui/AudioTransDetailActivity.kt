/*
 * Shows one saved recording: its title, creation time, duration, a player with a visualizer, and
 * the transcript segments with their translations. onCreate reads the record id, finishing at once
 * when it is missing. It loads the record on the IO dispatcher, falling back to the entity passed
 * in the intent, then fills the header, wires the play button and collects the repository's
 * segment flow into the adapter. The transcribe button runs transcription on the IO dispatcher,
 * saves the segments and collects the flow again, while language pickers and a rename and delete
 * menu act on the same record. The main-thread handler drives progress polling while the player
 * runs, and onDestroy stops the polling before releasing the player.
 */
package com.melvonex.antling.recording.ui

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.melvonex.antling.R
import com.melvonex.antling.adapter.LanguageAdapter
import com.melvonex.antling.adapter.TranscriptSegmentAdapter
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.ActivityAudioTransDetailBinding
import com.melvonex.antling.databinding.DialogLanguageSelectorBinding
import com.melvonex.antling.dialog.CommonInputDialog
import com.melvonex.antling.model.response.LanguageItem
import com.melvonex.antling.recording.AudioTranscribeService
import com.melvonex.antling.recording.RecordingRepository
import com.melvonex.antling.recording.db.AudioRecordEntity
import com.melvonex.antling.recording.db.TranscriptSegmentEntity
import com.melvonex.antling.service.AzureConfigManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.gyf.immersionbar.ImmersionBar
import com.mpaas.mas.adapter.api.MPLogger
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest

/**
 * Fields marked internal can be reached by objects such as ProgressRunnable and
 * LanguageSelectedListener, which receive this activity in their constructors.
 */
class AudioTransDetailActivity : BaseAppCompatActivity() {

    internal lateinit var binding: ActivityAudioTransDetailBinding
    /**
     * Built by createRepo on first access rather than at construction.
     */
    internal val repo: RecordingRepository by lazy { createRepo() }
    internal val adapter = TranscriptSegmentAdapter()
    /**
     * Bound to the main looper so the progress runnable it posts runs on the UI thread and can
     * touch views.
     */
    internal val handler = Handler(Looper.getMainLooper())
    /**
     * Stays null until the first play click creates it; onDestroy releases it and sets it back to
     * null.
     */
    internal var mediaPlayer: MediaPlayer? = null
    /**
     * -1 marks that no id was passed; onCreate finishes the screen for any negative value.
     */
    internal var recordId: Long = -1
    /**
     * Taken from the intent extra, so it is null when the caller used intent(), which puts only
     * the id.
     */
    internal var recordEntity: AudioRecordEntity? = null
    internal val transcribeService by lazy { AudioTranscribeService() }
    /**
     * Holds whichever language sheet was shown last, for either button, so the cancel button and
     * onDestroy can dismiss it.
     */
    internal var languageDialog: BottomSheetDialog? = null
    private var originalLanguageDialog: BottomSheetDialog? = null
    private var popupWindow: PopupWindow? = null
    private var currentSelectedEntity: AudioRecordEntity? = null
    private var audioPath: String? = null

    // 支持的语言列表
    private val supportedLanguages = listOf(
        LanguageItem("English(US)", "English(US)", "en-US"),
        LanguageItem("English(UK)", "English(UK)", "en-GB"),
        LanguageItem("简体中文", "Simplified Chinese", "zh-CN"),
        LanguageItem("粤语(香港)", "Cantonese(HK)", "zh-HK"),
        LanguageItem("日本語", "Japanese", "ja-JP"),
        LanguageItem("한국어", "Korean", "ko-KR"),
        LanguageItem("Español", "Spanish", "es-ES"),
        LanguageItem("Français", "French", "fr-FR"),
        LanguageItem("Deutsch", "German", "de-DE")
    )

    private var lastProgressUpdate = 0L

    /**
     * Polls the player while it plays and shows the position; the chain ends by itself once the
     * player pauses or completes, and returns at once after onDestroy sets the player to null.
     */
    private val progressRunnable = ProgressRunnable(this)


    /**
     * A failure to get the speech config is only reported with a toast.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAudioTransDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // 获取Azure配置
        AzureConfigManager.fetchAzureConfig(OnCreateAzureCallback(this))
        
        initBailingualTexts()

        // A missing extra yields the -1 default, which the check below turns into finish().
        recordId = intent.getLongExtra(EXTRA_RECORD_ID, -1)
        // as? yields null instead of throwing when the extra is absent or of another type.
        recordEntity = intent.getSerializableExtra(EXTRA_RECORD_ENTITY) as? AudioRecordEntity

        if (recordId < 0) {
            // The return is needed because finish() does not stop the rest of onCreate from
            // running.
            finish()
            return
        }

        binding.detailBackIv.setOnClickListener { finish() }

        // Title menu
        binding.detailMoreBtn.setOnClickListener {
            // The menu opens only when an entity is known; before that, clicks do nothing.
            recordEntity?.let { entity ->
                showPopupMenu(entity, entity.title)
            }
        }

        binding.detailTranscriptRv.adapter = adapter
        binding.detailTranscriptRv.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)

        // Translation language button
        binding.detailTargetLangBtn.setOnClickListener {
            // Defaults when no entity is known: en-US for the translation button here, zh-CN for
            // the original-language button below.
            val currentLangCode = recordEntity?.targetLanguage ?: "en-US"
            showLanguageSelectorDialog(false, currentLangCode)
        }

        // Original language button
        binding.detailOriginalLangBtn.setOnClickListener {
            val currentLangCode = recordEntity?.sourceLanguage ?: "zh-CN"
            showLanguageSelectorDialog(true, currentLangCode)
        }

        binding.btnTranscript.setOnClickListener {
            // With no entity, the tap shows a toast instead of starting transcription.
            val entity = recordEntity ?: run {
                Toast.makeText(this, Bailingual.getText("translation_recording_6", "录音信息不可用"), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Launched in lifecycleScope so transcription and the collection it starts are
            // cancelled when the activity is destroyed.
            lifecycleScope.launch {
                transcribeAndShowDetail(entity)
            }
        }

        // 加载录音详情
        lifecycleScope.launch {
            // Load entity from DB (or use passed one)
            val entity = withContext(Dispatchers.IO) {
                // The loaded row wins over the intent's entity; the intent copy is used only when
                // loadRecord returns null.
                loadRecord()
            } ?: recordEntity

            if (entity == null) {
                Toast.makeText(this@AudioTransDetailActivity, Bailingual.getText("translation_recording_6", "录音信息不可用"), Toast.LENGTH_SHORT).show()
                finish()
                return@launch
            }

            // Title
            binding.detailTitleTv.text = entity.title

            // Time: y-M-d H:m:s without leading zeros
            val dateStr = run {
                // Fields are printed without zero padding, so minute 3 and second 7 appear as 3:7
                // rather than 03:07.
                val cal = java.util.Calendar.getInstance().apply { timeInMillis = entity.createdAt }
                val y = cal.get(java.util.Calendar.YEAR)
                val m = cal.get(java.util.Calendar.MONTH) + 1  // Calendar.MONTH is 0-based
                val d = cal.get(java.util.Calendar.DATE)
                val h = cal.get(java.util.Calendar.HOUR_OF_DAY)
                val mi = cal.get(java.util.Calendar.MINUTE)
                val s = cal.get(java.util.Calendar.SECOND)
                "$y-$m-$d $h:$mi:$s"
            }
            binding.detailCreateTimeTv.text = dateStr

            // Duration
            val durationStr = run {
                // Integer division drops the milliseconds: durationMs 125400 gives totalSec 125,
                // min 2 and sec 5, shown as 2:05.
                val totalSec = (entity.durationMs / 1000).toInt()
                val min = totalSec / 60
                val sec = totalSec % 60
                "${min}:${String.format("%02d", sec)}"
            }
            binding.detailDurationTv.text = durationStr

            // Start player with Visualizer
            val file = File(entity.filePath ?: "")
            // A null path becomes File(""), which does not exist, so such a record gets the toast
            // and the play button gets no listener.
            if (file.exists()) {
                // With a positive duration, setupPlayer overwrites the text just set with
                // formatTime, so 2:05 becomes 02:05.
                setupPlayer(file, entity.durationMs)
            } else {
                Toast.makeText(this@AudioTransDetailActivity, Bailingual.getText("recording_file_3", "录音文件不存在"), Toast.LENGTH_SHORT).show()
            }

            // Collect segments（初始渲染）
            repo.observeSegments(entity.id).collectLatest { segments ->
                adapter.targetLangCode = recordEntity?.targetLanguage ?: "en-US"
                // Each emission replaces the whole list; collectLatest keeps this coroutine here
                // until the flow completes or lifecycleScope is cancelled.
                adapter.submitList(segments)
            }
        }

        // 设置状态栏颜色为#f7f8f9
        ImmersionBar.with(this)
            .statusBarColor(R.color.c_F7F8F9)  // 设置状态栏颜色为#f7f8f9
            .statusBarDarkFont(true)  // 状态栏字体是深色，不写默认为亮色
            .fitsSystemWindows(true)
            .init()
    }

    /** 显示语言选择对话框 */
    private fun showLanguageSelectorDialog(isOriginalLanguage: Boolean, currentLangCode: String) {
        // Each call inflates a new sheet and a new adapter over the same supportedLanguages list.
        val dialogBinding = DialogLanguageSelectorBinding.inflate(layoutInflater)
        val languageAdapter = LanguageAdapter(supportedLanguages)

        MPLogger.info(TAG, "showLanguageSelectorDialog: supportedLanguages size = ${supportedLanguages.size}")
        
        // 设置当前选中的语言
        val currentIndex = supportedLanguages.indexOfFirst { it.code == currentLangCode }
        MPLogger.info(TAG, "showLanguageSelectorDialog: currentLangCode = $currentLangCode, currentIndex = $currentIndex, isOriginalLanguage = $isOriginalLanguage")
        // indexOfFirst returns -1 for a code not in supportedLanguages, and then no row is
        // preselected.
        if (currentIndex >= 0) {
            languageAdapter.setSelectedPosition(currentIndex)
        }

        // A pick updates the button text and saves the language to the record.
        languageAdapter.setOnItemClickListener(LanguageSelectedListener(isOriginalLanguage, this, languageAdapter))

        dialogBinding.langListRv.adapter = languageAdapter
        dialogBinding.langListRv.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        // The listener reads the field, which is set to this sheet right after show() below, so by
        // the time the button can be tapped it refers to this dialog.
        dialogBinding.dialogCancelBtn.setOnClickListener {
            languageDialog?.dismiss()
        }

        // 创建 BottomSheetDialog
        val bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetDialog.setContentView(dialogBinding.root)
            
        // 设置点击外部可关闭
        bottomSheetDialog.setCanceledOnTouchOutside(true)
            
        // 设置透明背景
        bottomSheetDialog.setOnShowListener { dialog ->
            val bottomSheet = (dialog as BottomSheetDialog).findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            // The sheet's container, found by the material library's id, is made transparent so
            // only the inflated layout's own background shows.
            bottomSheet?.setBackgroundResource(android.R.color.transparent)
        }
            
        bottomSheetDialog.show()
        // Stored after show() for the cancel button and onDestroy; any earlier sheet's reference
        // is overwritten.
        languageDialog = bottomSheetDialog
    }

    /** 更新语言按钮文本 */
    internal fun updateLanguageButton(langCode: String) {
        val item = supportedLanguages.find { it.code == langCode }
        // Shows the matching entry's name, or a fixed fallback label when the code is not in
        // supportedLanguages.
        binding.detailTargetLangBtn.text = item?.name ?: "英语"
    }

    /** 更新原文语言按钮文本 */
    internal fun updateOriginalLanguageButton(langCode: String) {
        val item = supportedLanguages.find { it.code == langCode }
        // Same lookup as updateLanguageButton, with its own fallback label for the
        // original-language button.
        binding.detailOriginalLangBtn.text = item?.name ?: "中文"
    }

    companion object {
        const val EXTRA_RECORD_ID = "extra_record_id"
        const val EXTRA_RECORD_ENTITY = "extra_record_entity"
        private const val TAG = "GLASS_AudioTransDetailActivity_"

        /**
         * Only the id is put, so recordEntity stays null and onCreate relies on loadRecord for the
         * data.
         */
        fun intent(context: Context, recordId: Long): Intent =
            Intent(context, AudioTransDetailActivity::class.java)
                .putExtra(EXTRA_RECORD_ID, recordId)
    }

    /** 初始化双语文本 */
    private fun initBailingualTexts() {
        // 免责声明
        binding.detailDisclaimerTv.text = Bailingual.getText("ai_ui_text_5530", "内容由AI生成，仅供参考")

        // 原文标签
        binding.detailOriginalLabelTv.text = Bailingual.getText("original_text_1", "原文")
        
        // 译文标签
        binding.detailTargetLabelTv.text = Bailingual.getText("translation", "译文")

        // 译文对照标题
        binding.detailTranscriptTitleTv.text = Bailingual.getText("translation_control", "译文对照")

        // 转写翻译按钮
        binding.btnTranscript.text = Bailingual.getText("translation_transcribe_1", "转写翻译")
    }


    private fun showPopupMenu(entity: AudioRecordEntity, title: String) {
        // Kept in a field so the menu item clicks act on the entity the menu was opened for.
        currentSelectedEntity = entity
        MPLogger.info(TAG, "showPopupMenu, entity: = $entity")
        // 创建 PopupWindow
        val inflater = LayoutInflater.from(this)

        // Inflated with no parent because the popup supplies its own window.
        val view = inflater.inflate(R.layout.popup_audio_record_menu, null, false)

        // The fourth argument true makes the popup focusable, so it takes touch and back key
        // events and can close on a touch outside.
        popupWindow = PopupWindow(
            view,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )

        // 设置背景和阴影
        popupWindow?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable())
        popupWindow?.isOutsideTouchable = true
        popupWindow?.elevation = 8f

        // 菜单项：删除、重命名
        view.findViewById<LinearLayout>(R.id.menu_delete).setOnClickListener {
            // Each item dismisses the menu before acting, so the popup is gone before any dialog
            // or deletion follows.
            popupWindow?.dismiss()
            currentSelectedEntity?.let { deleteRecord(it) }
        }
        view.findViewById<LinearLayout>(R.id.menu_rename).setOnClickListener {
            popupWindow?.dismiss()
            // The title captured when the menu opened becomes the dialog's starting text.
            currentSelectedEntity?.let { renameRecord(it, title) }
        }

        // 显示为“向下展开”的菜单：锚定到 more 按钮下方
        popupWindow?.showAsDropDown(binding.detailMoreBtn)
    }

    /**
     * Runs the two-argument deleteRecord, chosen by its extra activity parameter, inside
     * lifecycleScope.
     */
    private fun deleteRecord(entity: AudioRecordEntity) {
        lifecycleScope.launch {
            deleteRecord(entity, this@AudioTransDetailActivity)
        }
    }

    /**
     * Input is capped at 15 characters; the listener receives this activity and the entity, to act
     * on the new title.
     */
    private fun renameRecord(entity: AudioRecordEntity, title: String) {
        // 显示自定义输入对话框
        CommonInputDialog.Builder(this)
            .setMaxInputLength(15)
            .setTitle("重命名")
            .setInputText(title)
            .setConfirmText(Bailingual.getText("confirm", "确定"))
            .setCancelText(Bailingual.getText("cancel", "取消"))
            .show(RenameInputListener(this, entity))
    }

    private suspend fun transcribeAndShowDetail(entity: AudioRecordEntity) {
        // Re-reads the record on the IO dispatcher so the transcribed flag and last language are
        // current; the passed entity is used when the read returns null.
        val latestEntity = withContext(Dispatchers.IO) {
            fetchLatestEntity(entity)
        } ?: entity
        // The segment collectors keep adapter.targetLangCode in step with recordEntity's target
        // language, defaulting to en-US.
        val targetLang = adapter.targetLangCode ?: "en-US"
        // Work is skipped only when the record is transcribed and the last run used the current
        // target language; a changed language transcribes again.
        if (latestEntity.isTranscribed && targetLang == latestEntity.lastTranscribedLanguage) {
            ToastUtils.showShort(Bailingual.getText("translation_recording_8", "该录音已转写过"))
            // Collection suspends here until cancellation, so the return below is reached only if
            // the flow completes.
            repo.observeSegments(latestEntity.id).collectLatest { segments ->
                adapter.targetLangCode = recordEntity?.targetLanguage ?: "en-US"
                adapter.submitList(segments)
            }
            return
        }

        ToastUtils.showShort(Bailingual.getText("translation_start_2", "开始转写…"))

        try {
            // Requests a single target language, the record's current one.
            val translationConfig = com.melvonex.antling.recording.model.TranslationConfig(
                sourceLanguage = latestEntity.sourceLanguage,
                targetLanguages = listOf(latestEntity.targetLanguage)
            )

            val transcriptionResults = withContext(Dispatchers.IO) {
                transcribeFinalSegments(latestEntity, translationConfig)
            }

            // Each result becomes one segment at its offset; it takes the translation for the
            // target language, else the first one present, else null.
            val segments = transcriptionResults.map { result ->
                val mainTranslation = result.translations[latestEntity.targetLanguage]
                    ?: result.translations.values.firstOrNull()
                TranscriptSegmentEntity(
                    recordId = latestEntity.id,
                    offsetMs = result.offsetMs,
                    originalText = result.text,
                    translatedText = mainTranslation,
                    targetLanguage = latestEntity.targetLanguage
                )
            }

            // 保存转写结果
            withContext(Dispatchers.IO) {
                // Saved on the IO dispatcher before rendering, so the collection below reads the
                // new rows from the repository.
                saveTranscriptSegments(latestEntity, segments)
            }

            ToastUtils.showShort(Bailingual.getText("translation_complete", "转写完成"))

            // 切换语言栏
            adapter.targetLangCode = latestEntity.targetLanguage

            // 观察并渲染新转写的片段
            val entityId = latestEntity.id
            repo.observeSegments(entityId).collectLatest { segments ->
                adapter.targetLangCode = recordEntity?.targetLanguage ?: "en-US"
                adapter.submitList(segments)
            }
        } catch (e: Exception) {
            // Cancellation from lifecycleScope is rethrown so it propagates and is not reported as
            // a failed transcription.
            if (e is CancellationException) throw e
            // 转写失败时记录日志并提示
            MPLogger.error(TAG, "transcribeAndShowDetail failed: ${e.message}", e)
            ToastUtils.showShort(Bailingual.getText("translation_failed", "转写失败"))
        }
    }

    private fun setupPlayer(file: File, durationHintMs: Long) {
        // 记录文件信息
        MPLogger.info(TAG, "setupPlayer: file=${file.absolutePath}, exists=${file.exists()}, size=${file.length()}")
        
        // 读取WAV头验证
        try {
            // Reads at most the first 44 bytes, the size of a canonical WAV header, only to log
            // the chunk tags; a failure is logged and player setup continues.
            val inputStream = java.io.FileInputStream(file)
            val header = ByteArray(44)
            val bytesRead = inputStream.read(header)
            inputStream.close()
            
            // A shorter read, as from a tiny file, skips the log.
            if (bytesRead >= 44) {
                val riff = header.slice(0..3).toByteArray().toString(Charsets.UTF_8)
                val wave = header.slice(8..11).toByteArray().toString(Charsets.UTF_8)
                val fmt = header.slice(12..15).toByteArray().toString(Charsets.UTF_8)
                MPLogger.info(TAG, "setupPlayer: WAV header - RIFF=$riff, WAVE=$wave, fmt=$fmt, headerSize=$bytesRead")
            }
        } catch (e: Exception) {
            MPLogger.error(TAG, "setupPlayer: failed to read WAV header: ${e.message}")
        }
        
        // Three states: a playing player pauses; with no player one is created and prepared;
        // otherwise a paused or completed player starts again.
        binding.detailPlayBtn.setOnClickListener {
            when {
                mediaPlayer?.isPlaying == true -> {
                    mediaPlayer?.pause()
                    binding.detailVisualizerView.setPlaying(false)
                    binding.detailPlayBtn.setImageResource(R.drawable.ic_play_audio_icon)
                }
                mediaPlayer == null -> {
                    try {
                        MPLogger.info(TAG, "setupPlayer: creating MediaPlayer for ${file.absolutePath}")
                        // The field is assigned only after apply finishes, so a throw inside
                        // leaves mediaPlayer null and the next click tries again.
                        mediaPlayer = MediaPlayer().apply {
                            try {
                                setDataSource(file.absolutePath)
                            } catch (e: Exception) {
                                // Releases the half-built player before rethrowing, so the outer
                                // catch reports the error without a leftover native player.
                                this.release()
                                throw e
                            }
                            setOnPreparedListener {
                                MPLogger.info(TAG, "setupPlayer: MediaPlayer prepared, duration=${it.duration}, audioSessionId=${it.audioSessionId}")
                                binding.detailDurationTv.text = formatTime(it.duration.toLong())
                                // Playback starts only when asynchronous preparation finishes, and
                                // the player's real duration replaces the hint.
                                it.start()
                                binding.detailVisualizerView.setPlaying(true)
                                MPLogger.info(TAG, "setupPlayer: after start(), isPlaying=${it.isPlaying}")
                                binding.detailPlayBtn.setImageResource(R.drawable.ic_pause_audio_icon)
                                tickProgress()
                            }
                            setOnErrorListener { _, what, extra ->
                                MPLogger.error(TAG, "MediaPlayer onError: what=$what, extra=$extra")
                                Toast.makeText(this@AudioTransDetailActivity, Bailingual.getText("play_error", "播放错误：$what, $extra"), Toast.LENGTH_SHORT).show()
                                binding.detailVisualizerView.setPlaying(false)
                                // Returning true marks the error handled, so MediaPlayer does not
                                // also call the completion listener.
                                true
                            }
                            setOnInfoListener { _, what, extra ->
                                MPLogger.info(TAG, "MediaPlayer onInfo: what=$what, extra=$extra")
                                true
                            }
                            setOnCompletionListener {
                                MPLogger.info(TAG, "MediaPlayer onCompletion")
                                binding.detailPlayBtn.setImageResource(R.drawable.ic_play_audio_icon)
                                binding.detailVisualizerView.setPlaying(false)
                                // Polling stops on completion, but the player stays non-null, so
                                // the next click takes the else branch and start() plays from the
                                // beginning.
                                handler.removeCallbacks(progressRunnable)
                            }
                            // Preparation runs asynchronously; the prepared listener above
                            // continues the flow.
                            prepareAsync()
                        }
                    } catch (e: Exception) {
                        MPLogger.error(TAG, "setupPlayer failed: ${e.message}", e)
                        Toast.makeText(this@AudioTransDetailActivity, java.lang.String.format(Bailingual.getText("unable_play", "无法播放：%s"), e.message), Toast.LENGTH_SHORT).show()
                    }
                }
                else -> {
                    // start() on a paused player resumes from its current position.
                    mediaPlayer?.start()
                    binding.detailVisualizerView.setPlaying(true)
                    binding.detailPlayBtn.setImageResource(R.drawable.ic_pause_audio_icon)
                    tickProgress()
                }
            }
        }
        // Show default duration from entity until player reports actual
        if (durationHintMs > 0) binding.detailDurationTv.text = formatTime(durationHintMs)
    }

    private fun tickProgress() {
        // Removing first keeps at most one pending runnable, so repeated play clicks do not start
        // parallel polling chains.
        handler.removeCallbacks(progressRunnable)
        handler.post(progressRunnable)
    }

    internal fun formatTime(ms: Long): String {
        // Negative input clamps to 0, so -500 gives 00:00; minutes are not wrapped into hours, so
        // 3725000 ms gives 62:05.
        val sec = (ms / 1000).toInt().coerceAtLeast(0)
        val min = sec / 60
        val rem = sec % 60
        // Zero-pads both fields, unlike the unpadded minutes of the duration text built in
        // onCreate.
        return String.format(Locale.getDefault(), "%02d:%02d", min, rem)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Polling is removed first, so no new tick is queued once the player is released.
        handler.removeCallbacks(progressRunnable)
        mediaPlayer?.release()
        mediaPlayer = null
        // The visualizer gets its own release call, separate from the player's.
        binding.detailVisualizerView.release()
        // The sheet and the popup are dismissed so no window stays attached to the destroyed
        // activity.
        languageDialog?.dismiss()
        languageDialog = null
        popupWindow?.dismiss()
        popupWindow = null
    }
}
