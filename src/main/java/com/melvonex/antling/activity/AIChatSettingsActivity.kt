/*
 * Shows the AI chat settings screen with labels looked up by key with Chinese fallback text, a
 * toggle for high-definition image recognition, and rows that open the language and voice tone
 * screens. The toggle's state lives in switchValue and is written to the ai_chat_settings
 * preferences on every tap. loadSettings runs on each onResume, reads that flag back to redraw the
 * switch, and replaces the language label with either a follow-system text or the stored
 * ai_language name.
 */
package com.melvonex.antling.activity

import android.content.Intent
import android.text.TextUtils
import com.ant.glasses.sdk.util.MPKVStorageUtil
import com.melvonex.antling.R
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.ActivityAiChatSettingsBinding
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager

class AIChatSettingsActivity : BaseActivity<ActivityAiChatSettingsBinding>() {

    /**
     * Mirrors the stored hd_image_enabled flag; it starts false and only matches storage after
     * loadSettings runs.
     */
    private var switchValue = false

    override fun getLayoutId(): Int = R.layout.activity_ai_chat_settings

    override fun initData() {
        super.initData()
        initBailingualTexts()
        initListeners()
    }

    private fun initBailingualTexts() {
        // 标题：settings_3 -> AI 对话设置
        mBinding.tvTitle.text =
            Bailingual.getText("settings_3", "AI 对话设置")

        // 高清识图标题：hd_image_recognition_1 -> 高清图像识别
        mBinding.tvHdImageTitle.text =
            Bailingual.getText("hd_image_recognition_1", "高清图像识别")

        // 高清识图描述：select -> 长描述
        mBinding.tvHdImageDesc.text =
            Bailingual.getText("select", "选择高清图像进行深度分析，识别精准度更精准，只是数据量会更大，处理时间会稍久一点")

        // 语言设置标题：settings_1 -> AI 语言设置
        mBinding.tvLanguageTitle.text =
            Bailingual.getText("settings_1", "AI 语言设置")

        // 语言当前值：这里沿用 chinese 做一个简单静态值
        mBinding.tvLanguageValue.text =
            Bailingual.getText("chinese", "中文")

        // 语音音色标题：voice_assistant_tone -> 语音助手音色
        mBinding.tvVoiceTitle.text =
            Bailingual.getText("voice_assistant_tone", "语音助手音色")
    }

    private fun initListeners() {
        mBinding.ivBack.setOnClickListener { finish() }

        // 高清识图开关
        mBinding.switchHdImage.setOnClickListener {
            // Flipping the in-memory value first means the icon and the saved flag both take the
            // new state, e.g. false becomes true, showing ic_switch_on and storing true.
            switchValue = !switchValue
            mBinding.switchHdImage.setImageResource(
                if (switchValue) R.drawable.ic_switch_on else R.drawable.ic_switch_off
            )
            // 保存开关状态
            saveHdImageSetting(switchValue)
        }

        // 语言设置点击
        mBinding.clLanguageSetting.setOnClickListener {
            startActivity(Intent(this, LanguageSettingActivity::class.java))
        }

        // 语音助手音色点击
        mBinding.clVoiceSetting.setOnClickListener {
            startActivity(Intent(this, VoiceToneSettingActivity::class.java))
        }
    }

    private fun loadSettings() {
        // 从SharedPreferences加载设置
        val prefs = getSharedPreferences("ai_chat_settings", MODE_PRIVATE)
        switchValue = prefs.getBoolean("hd_image_enabled", false)  // 默认为关闭状态
        mBinding.switchHdImage.setImageResource(
            if (switchValue) R.drawable.ic_switch_on else R.drawable.ic_switch_off
        )

        // 加载语言设置
        val languageName = SPManager.getString("ai_language")
        // The follow-system flag from MPKVStorageUtil takes priority over the ai_language name
        // stored through SPManager.
        val isFollow = MPKVStorageUtil.getBoolean(this, Constant.IS_FOLLOW_SYS_LANGUAGE)
        if (isFollow) {
            mBinding.tvLanguageValue.text = "跟随系统语言"
        } else {
            // A null or empty name falls back to the fixed Chinese label.
            mBinding.tvLanguageValue.text = if (TextUtils.isEmpty(languageName)) "中文" else languageName
        }
    }

    private fun saveHdImageSetting(enabled: Boolean) {
        val prefs = getSharedPreferences("ai_chat_settings", MODE_PRIVATE)
        // apply writes to disk asynchronously, so the tap handler does not wait; the in-memory
        // preferences already hold the new value for the next loadSettings read.
        prefs.edit().putBoolean("hd_image_enabled", enabled).apply()
    }

    override fun onResume() {
        super.onResume()
        // 页面恢复时重新加载设置
        loadSettings()
    }
}
