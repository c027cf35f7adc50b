/*
 * Menu screen for the recording and translation features. onCreate inflates the view binding,
 * makes the status bar transparent with dark text, fills every label through Bailingual.getText,
 * then wires one click listener per entry. Each entry starts its target activity on top of this
 * one without finishing it, so returning from a feature lands back on the menu. Only the back
 * control finishes the menu.
 */
package com.melvonex.antling.activity

import android.content.Intent
import android.os.Bundle
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.ActivityRecordingMenuBinding
import com.melvonex.antling.recording.ui.DialogueTranslationActivity
import com.melvonex.antling.recording.ui.OneWayTranslationActivity
import com.gyf.immersionbar.ImmersionBar

/**
 * 录音与翻译菜单入口页。
 * 各入口分别进入：
 * - 录音转写（AudioTransActivity）
 * - 对话翻译（DialogueTranslationActivity）
 * - 同声传译（OneWayTranslationActivity）
 * - 关于应用（AboutActivity）
 */
class RecordingMenuActivity : BaseAppCompatActivity() {

    private lateinit var binding: ActivityRecordingMenuBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRecordingMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .init()

        // Runs after setContentView so the text views exist. The labels are set once here and are
        // not refreshed anywhere else in this class.
        initBailingualTexts()

        binding.recordingMenuBack.setOnClickListener {
            // Back finishes the activity directly rather than going through the back-press path.
            finish()
        }

        binding.recordingMenuItemTranscribe.setOnClickListener {
            // No extras are passed, so each target activity receives only its class in the Intent.
            startActivity(Intent(this, AudioTransActivity::class.java))
        }

        binding.recordingMenuItemDialogue.setOnClickListener {
            startActivity(Intent(this, DialogueTranslationActivity::class.java))
        }

        binding.recordingMenuItemOneway.setOnClickListener {
            startActivity(Intent(this, OneWayTranslationActivity::class.java))
        }

        binding.recordingMenuItemAbout.setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }

    }

    /**
     * Each call pairs a lookup key with a Chinese default string. Keys are matched to views only
     * here, so changing a label means editing its pair in this list.
     */
    private fun initBailingualTexts() {
        binding.recordingMenuTitle.text                   = Bailingual.getText("recording_menu_title",            "语音与翻译")
        binding.recordingMenuSubtitle.text                = Bailingual.getText("recording_audio_transcription",   "录音转写、对话翻译、同声传译入口")
        binding.recordingMenuItemTranscribeTitle.text     = Bailingual.getText("menu_audio_transcription",        "录音转写")
        binding.recordingMenuItemTranscribeDesc.text      = Bailingual.getText("menu_import",                     "导入或录制音频，离线转写与翻译")
        binding.recordingMenuItemDialogueTitle.text       = Bailingual.getText("menu_dialogue_translation",       "对话翻译")
        binding.recordingMenuItemDialogueDesc.text        = Bailingual.getText("menu_glasses",                    "眼镜端说话 + 手机端按住回复，双向实时翻译")
        binding.recordingMenuItemOnewayTitle.text         = Bailingual.getText("menu_one_way_translation",        "同声传译")
        binding.recordingMenuItemOnewayDesc.text          = Bailingual.getText("menu_phone",                      "实时同声传译，聆听语音并翻译为目标语言")
        binding.recordingMenuItemAboutTitle.text          = Bailingual.getText("menu_about",                      "关于应用")
        binding.recordingMenuItemAboutDesc.text           = Bailingual.getText("menu_version",                    "版本与说明")
    }
}
