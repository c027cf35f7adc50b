/*
 * Lets the user choose the AI chat language, either by following the device locale or by picking
 * from a list the server supplies. On start it builds an RPC proxy with a 60-second timeout and
 * key and tenant headers, and restores the saved switch state and language name. It then fetches a
 * token on a background thread and asks the chat view model for the language list. When the list
 * arrives it is shown, and the saved or system-matched entry is highlighted. Choosing a language,
 * by tapping or by turning the switch on, stores its name and code and requests voice tones for
 * it; the first tone returned is stored, a change event is posted, and the screen closes unless it
 * is following the system.
 */
package com.melvonex.antling.activity

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.framework.service.common.RpcService
import com.ant.glasses.sdk.util.MPKVStorageUtil
import com.melvonex.antling.R
import com.melvonex.antling.adapter.LanguageAdapter
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.config.EnvironmentConfig
import com.melvonex.antling.databinding.ActivityLanguageSettingBinding
import com.melvonex.antling.event.ChangeLanguageSettingEvent
import com.melvonex.antling.event.EventBusHelper
import com.melvonex.antling.model.Languages
import com.melvonex.antling.model.response.LanguageItem
import com.melvonex.antling.model.response.VoiceToneItem
import com.melvonex.antling.service.ElAgent_glassesClient
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import com.melvonex.antling.viewmodel.AiChatViewModel
import com.melvonex.antling.viewmodel.VoiceToneViewModel
import com.mpaas.mas.adapter.api.MPLogger
import java.util.Locale

class LanguageSettingActivity : BaseActivity<ActivityLanguageSettingBinding>() {
    var TAG: String = "GLASS_LanguageSettingActivity_"

    var glassClient: ElAgent_glassesClient? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_language_setting
    }

    // 主 Switch：是否跟随系统语言
    private var switchValue: Boolean = false
    /**
     * Kept equal to switchValue: both are set together in loadSettings and in the switch click
     * handler.
     */
    private var isFollowSystem: Boolean = false
    private var languageAdapter: LanguageAdapter? = null
    private var languages: Languages? = null
    /**
     * Matched against LanguageItem.name, not code, when the list is first shown; "中文" is the
     * fallback when nothing has been saved.
     */
    private var selectedLanguage: String = "中文"

    /**
     * Stays empty until the background token call returns, or if that response carries no data, so
     * a voice tone request made earlier is sent with an empty token.
     */
    var token: String = ""
    var aiChatViewModel: AiChatViewModel = AiChatViewModel()
    var voiceToneViewModel: VoiceToneViewModel = VoiceToneViewModel()

    private val mList: MutableList<Languages> = ArrayList()

    override fun initData() {
        super.initData()

        val rpcService = LauncherApplicationAgent.getInstance().microApplicationContext
            .findServiceByInterface(
                RpcService::class.java.getName()
            ) as RpcService
        glassClient = rpcService.getRpcProxy(
            ElAgent_glassesClient::class.java
        )

        // Must follow the proxy creation, because the invoke context is looked up for glassClient.
        initRpcConfig(rpcService)
        initListeners()

        initBailingualTexts()

        // Runs before the language list request, because initRecyclerView reads selectedLanguage
        // and isFollowSystem when the list arrives.
        loadSettings()
        MPLogger.debug(TAG, "getSystemLanguage = " + systemLanguage)
        MPLogger.debug(TAG, "getSystemLanguageAndCountry = " + systemLanguageAndCountry)

        // Fires after getVoiceTone from either the switch or a list tap; an empty or null result
        // list leaves the stored tone unchanged and posts no event.
        voiceToneViewModel.voiceToneResponse?.observe(this) { response ->
            val voiceToneList = response?.resultList ?: return@observe
            MPLogger.debug(TAG, "voiceToneList: " + voiceToneList.size)
            if (!voiceToneList.isEmpty()) {
                val data = voiceToneList[0] //默认选中第一个
                // The !! throws if the first list element is null.
                SPManager.saveString("voice_tone_name", data!!.name)
                SPManager.saveString("voice_tone_voice", data.voice)
                SPManager.saveString("voice_tone_source", data.source)

                MPLogger.info(
                    TAG,
                    "语言设置写入完成，voice_tone_name = " + data.name + "，voice_tone_voice = " + data.voice + " ,voice_tone_source = " + data.source
                )
                // 发布事件
                EventBusHelper.post(ChangeLanguageSettingEvent(true))
                // While following the system, the screen stays open after the automatic pick, so
                // the user still sees the dimmed list.
                if (!isFollowSystem) {
                    finish()
                }
            }
        }

        // 监听 LiveData
        aiChatViewModel.languageResponse
            ?.observe(this) { response ->
                MPLogger.debug(
                    TAG,
                    "languageResponse: " + (if (response != null && response.enumData != null) response.enumData!!.size else null)
                )
                // Each emission replaces the whole list and builds a new adapter, so the selection
                // is worked out again from selectedLanguage and the locale.
                languageList = response?.enumData as ArrayList<LanguageItem>
                initRecyclerView()
            }


        // The RPC calls run off the main thread. The language list request waits until the token
        // call has returned, and any exception is logged and shown as a short message.
        Thread(Runnable {
            try {
                val tokenResponse = glassClient?.apiGlassesGetTokenGet()
                // An absent data field gives an empty token, and the list request is still made.
                token = tokenResponse?.data ?: ""
                aiChatViewModel.getLanguageList(token)

            } catch (e: Exception) {
                MPLogger.debug(TAG, "e11 === " + e)
                runOnUiThread {
                    Toast.makeText(
                        this@LanguageSettingActivity,
                        Bailingual.getText("network_error", "网络异常，请稍后重试"),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }).start()
    }

    private fun initBailingualTexts() {
        mBinding.tvTitle.text = Bailingual.getText("settings_1", "AI语言设置")
        mBinding.tvFollowSystem.text = Bailingual.getText("follow_system_language", "跟随系统语言")
        mBinding.tvOtherLanguageTitle.text = Bailingual.getText("select_other_language", "选择其他语言")
    }

    private fun initRpcConfig(rpcService: RpcService) {
        val context = rpcService.getRpcInvokeContext(glassClient)
        context.setTimeout(60000) // 设置超时时间
        val headers: MutableMap<String, String> = HashMap()
        // These headers apply to every call made through glassClient, including the token request
        // that follows.
        headers.put("X-API-Key", EnvironmentConfig.getXApiKey())
        headers.put("X-Tenant-Code", EnvironmentConfig.getXTenantCode())
        context.requestHeaders = headers // 设置请求头
    }


    private var languageList: ArrayList<LanguageItem> = ArrayList<LanguageItem>()

    private fun initListeners() {
        mBinding.ivBack.setOnClickListener { v: View? -> finish() }

        // The switch is an image, so its on/off state lives only in switchValue and is mirrored
        // into the drawable and persistent storage.
        mBinding.switchFollowSystem.setOnClickListener { v: View? ->
            switchValue = !switchValue
            isFollowSystem = switchValue

            mBinding.switchFollowSystem.setImageResource(
                if (switchValue) R.drawable.ic_switch_on else R.drawable.ic_switch_off
            )

            saveFollowSystemSetting(isFollowSystem)

            if (isFollowSystem) {
                // 获取系统语言，例如 "zh_CN"
                val languageAndCountry = systemLanguageAndCountry
                // 拆分，取语言部分
                val lang = languageAndCountry.split("_")[0]
                val sysLanguage = lang
                MPLogger.debug(TAG, "sysLanguage = " + sysLanguage)

                for (i in languageList.indices) {
                    val item = languageList[i]
                    // Case-insensitive prefix match on the code, for example "zh" matches "zh" or
                    // "ZH-CN". The first match wins; if nothing matches, nothing is saved and the
                    // list stays enabled.
                    if (item.code.startsWith(sysLanguage, ignoreCase = true)) {
                        languageAdapter?.setSelectedPosition(i)
                        MPLogger.info(
                            TAG,
                            "语言跟随系统 ai_language = " + item.name + " , ai_language_code = " + item.code
                        )

                        SPManager.saveString("ai_language", item.name)
                        SPManager.saveString("ai_language_code", item.code)

                        // The observer above then stores the first tone, posts the event and keeps
                        // the screen open because isFollowSystem is true.
                        voiceToneViewModel.getVoiceTone(token, item.code)

                        // Disabling and dimming marks the list as inactive; the tap handler
                        // separately ignores taps while following the system.
                        mBinding.rvLanguageList.setEnabled(false)
                        mBinding.rvLanguageList.alpha = 0.5f
                        break
                    }
                }
            } else {
                // 手动选择语言
                mBinding.rvLanguageList.setEnabled(true)
                mBinding.rvLanguageList.alpha = 1f
                Toast.makeText(
                    this,
                    Bailingual.getText("select_5", "请手动选择语言"),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun initRecyclerView() {
        languageAdapter = LanguageAdapter(languageList)
        mBinding.rvLanguageList.setLayoutManager(LinearLayoutManager(this))
        mBinding.rvLanguageList.setAdapter(languageAdapter)

        languageAdapter?.setOnItemClickListener { position, languageItem ->
            if (!isFollowSystem) {
                selectedLanguage = languageItem.name

                MPLogger.debug(
                    TAG,
                    "languageItem = " + languageItem.code + ", " + languageItem.name + " , " + languageItem.nameEn
                )

                SPManager.saveString("ai_language", languageItem.name)
                SPManager.saveString("ai_language_code", languageItem.code)

                languageAdapter?.setSelectedPosition(position)

                // The voice tone observer then stores the first tone and finishes the activity,
                // since isFollowSystem is false here.
                voiceToneViewModel.getVoiceTone(token, languageItem.code)

                Toast.makeText(
                    this,
                    String.format(
                        Bailingual.getText("language_selected", "已选择：%s"),
                        languageItem.name
                    ), Toast.LENGTH_SHORT
                ).show()
            }
        }

        // 默认选中
        var index = -1
        // Highlights the saved language by name; if no item has that name, nothing is highlighted.
        for (i in languageList.indices) {
            if (languageList[i].name == selectedLanguage) {
                index = i
                break
            }
        }
        if (index != -1) {
            languageAdapter?.setSelectedPosition(index)
        }

        // Only restores the highlight and the disabled look; unlike the switch handler, it neither
        // saves the language nor requests voice tones.
        if (isFollowSystem) {
            MPLogger.debug(TAG.toString() + "zx", "loadSettings isFollowSystem = " + isFollowSystem)
            // 获取系统语言，例如 "zh_CN"
            val languageAndCountry = systemLanguageAndCountry
            // 拆分，取语言部分
            val lang = languageAndCountry.split("_")[0]
            val sysLanguage = lang
            MPLogger.debug(TAG, "sysLanguage = " + sysLanguage)

            for (i in languageList.indices) {
                val item = languageList[i]
                // Same prefix rule as the switch handler, so a saved manual choice is visually
                // replaced by the first locale match when following the system.
                if (item.code.startsWith(sysLanguage, ignoreCase = true)) {
                    languageAdapter?.setSelectedPosition(i)

                    mBinding.rvLanguageList.setEnabled(false)
                    mBinding.rvLanguageList.alpha = 0.5f

                    MPLogger.debug(TAG.toString() + "zx", "找到语言")
                    break
                }
            }
        }
    }

    private fun loadSettings() {
        getSharedPreferences("ai_chat_settings", MODE_PRIVATE)
        // This flag is kept in MPKVStorageUtil, while the language name and code go through
        // SPManager.
        isFollowSystem = MPKVStorageUtil.getBoolean(
            this,
            Constant.IS_FOLLOW_SYS_LANGUAGE
        )
        switchValue = isFollowSystem

        mBinding.switchFollowSystem.setImageResource(
            if (isFollowSystem) R.drawable.ic_switch_on else R.drawable.ic_switch_off
        )

        // The elvis operator covers a missing value, and the check below covers a stored empty
        // string; both give "中文".
        selectedLanguage = SPManager.getString("ai_language") ?: "中文"

        if (TextUtils.isEmpty(selectedLanguage)) {
            selectedLanguage = "中文"
        }
    }

    private fun saveFollowSystemSetting(save: Boolean) {
        // Written on every toggle, before any language match is attempted, so the flag persists
        // even when no list item matches.
        MPKVStorageUtil.putBoolean(this, Constant.IS_FOLLOW_SYS_LANGUAGE, save)
    }

    //获取系统语言
    val systemLanguage: String
        get() {
            // 获取当前系统的语言环境
            val locale = Locale.getDefault()

            // 获取语言代码 (例如 "en" 表示英语, "fr" 表示法语)
            val languageCode = locale.language

            return languageCode
        }

    //获取系统语言和国家
    val systemLanguageAndCountry: String
        get() {
            // 获取当前系统的语言环境
            val locale = Locale.getDefault()

            // 获取语言和国家代码 (例如 "zh_CN")
            val languageCode = locale.toString()

            // Locale.toString joins language and country with an underscore and may append more
            // fields such as a variant or script, but the callers only use the part before the
            // first underscore.
            return languageCode
        }
}
