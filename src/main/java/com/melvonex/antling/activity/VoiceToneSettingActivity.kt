/*
 * Shows the assistant's voice tones in a three-column grid and saves the one the user taps.
 * initData builds an RPC proxy with a 60-second timeout and API headers. It then resolves the
 * language code and voice code, either from the system locale or from saved values, and only after
 * that starts a background thread that fetches a token and asks the view model for the tone list
 * of that language. The view model's LiveData result builds the adapter, and a tap stores the
 * name, voice and source through SPManager and posts a ChangeLanguageSettingEvent.
 */
package com.melvonex.antling.activity

import android.text.TextUtils
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.framework.service.common.RpcService
import com.ant.glasses.sdk.util.MPKVStorageUtil
import com.melvonex.antling.R
import com.melvonex.antling.adapter.VoiceToneAdapter
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.config.EnvironmentConfig
import com.melvonex.antling.databinding.ActivityVoiceToneSettingBinding
import com.melvonex.antling.event.ChangeLanguageSettingEvent
import com.melvonex.antling.event.DevicetoothConnectionEvent
import com.melvonex.antling.event.EventBusHelper
import com.melvonex.antling.model.Languages
import com.melvonex.antling.model.response.VoiceToneItem
import com.melvonex.antling.service.ElAgent_glassesClient
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import com.melvonex.antling.viewmodel.VoiceToneViewModel
import com.google.gson.Gson
import com.mpaas.mas.adapter.api.MPLogger

import java.util.Locale

class VoiceToneSettingActivity : BaseActivity<ActivityVoiceToneSettingBinding>() {
    private val TAG = "GLASS_VoiceToneSettingActivity_"
    private var isFollowSysLanguages : Boolean = false
    private var voiceToneAdapter: VoiceToneAdapter? = null
    /**
     * Name of the tone to mark as selected; loadSettings replaces this default with the saved
     * name.
     */
    private var selectedVoiceTone: String = "Cherry" // 默认选中 Cherry
    var glassClient: ElAgent_glassesClient? = null
    var voiceCode = ""
    var languageCode = ""
    var token = ""
    var voiceToneViewModel : VoiceToneViewModel = VoiceToneViewModel()

    // 音色数据列表
    private var voiceToneList = arrayListOf<VoiceToneItem>()

    override fun getLayoutId(): Int {
        return R.layout.activity_voice_tone_setting
    }

    override fun initData() {
        super.initData()
        val rpcServce = LauncherApplicationAgent.getInstance().microApplicationContext
            .findServiceByInterface(RpcService::class.java.name) as RpcService
        glassClient = rpcServce.getRpcProxy<ElAgent_glassesClient?>(ElAgent_glassesClient::class.java)
        initRpcConfig(rpcServce)
        initBailingualTexts()

        isFollowSysLanguages = MPKVStorageUtil.getBoolean(this, Constant.IS_FOLLOW_SYS_LANGUAGE)

        languageCode = SPManager.getString("ai_language_code")
        voiceCode = SPManager.getString("voice_tone_voice")
        MPLogger.info(TAG, "languageCode = $languageCode ,voiceCode = $voiceCode ,isFollowSysLanguages = $isFollowSysLanguages")
        // When following the system, the locale is mapped to a language entry: "zh_CN" becomes
        // "zh-CN", and if an entry of Constant.LANGUAGES_TYPE has that name, languageCode takes
        // the name and voiceCode takes its code. A locale with no country, such as "en", yields
        // "en-", and with no match the saved values are kept.
        if (isFollowSysLanguages) {
            val defaultLanguage = getSystemLanguageAndCountry()
            val languageCountry = defaultLanguage.split("_")
            val languageName = languageCountry[0] + "-" + languageCountry.getOrElse(1) { "" }
            val langauges = Gson().fromJson(Constant.LANGUAGES_TYPE, Array<Languages>::class.java)
            langauges.toList().forEach {
                if (it.name == languageName) {
                    languageCode = it.name
                    voiceCode = it.code
                }
            }
        } else {
            if (TextUtils.isEmpty(languageCode)) {
                languageCode = "zh-CN"
            }
            if (TextUtils.isEmpty(voiceCode)) {
                voiceCode = "aixia"
            }
        }

        // initListeners must run after the codes are resolved, because its thread sends
        // languageCode with the tone request.
        initListeners()
        loadSettings()
    }

    private fun initBailingualTexts() {
        mBinding.tvTitle.text = Bailingual.getText("voice_assistant_tone", "语音助手音色")
    }

    private fun initListeners() {
        // 语音助手音色列表接口回调处理
        voiceToneViewModel.voiceToneResponse?.observe(this) { it ->
            voiceToneList = (it?.resultList as? ArrayList<VoiceToneItem>) ?: arrayListOf()
            initRecyclerView()
        }
        voiceToneViewModel.error.observe(this) {
            Toast.makeText(this, Bailingual.getText("voice_tone_load_failed", "音色列表加载失败"), Toast.LENGTH_SHORT).show()
        }
        // The token call returns its data directly, so it runs off the main thread; any exception
        // from it or from the request is logged and reported with a toast posted back to the UI
        // thread.
        Thread {
            try {
                // 获取 Token
                token = glassClient?.apiGlassesGetTokenGet()?.data ?: ""
                voiceToneViewModel.getVoiceTone(token, languageCode)
            } catch (e: Exception) {
                MPLogger.error(TAG, "load voice tone list failed: ${e.message}")
                runOnUiThread {
                    Toast.makeText(this@VoiceToneSettingActivity, Bailingual.getText("voice_tone_load_failed", "音色列表加载失败"), Toast.LENGTH_SHORT).show()
                }
            }
        }.start()
        mBinding.ivBack.setOnClickListener {
            finish()
        }
    }

    /**
     * RPC 配置
     * @param rpcService RPC服务
     */
    private fun initRpcConfig(rpcService: RpcService) {
        val rpcInvokeContext = rpcService.getRpcInvokeContext(glassClient )
        rpcInvokeContext.setTimeout(60000)
        val headers: MutableMap<String, String> = HashMap<String, String>()
        headers.put("X-API-Key", EnvironmentConfig.xApiKey)
        headers.put("X-Tenant-Code", EnvironmentConfig.xTenantCode)
        rpcInvokeContext.setRequestHeaders(headers)
    }

    private fun initRecyclerView() {
        // 3列布局
        voiceToneAdapter = VoiceToneAdapter(voiceToneList, voiceCode)
        mBinding.rvVoiceToneList.layoutManager = GridLayoutManager(this, 3)
        mBinding.rvVoiceToneList.adapter = voiceToneAdapter
        //adapter 回调
        voiceToneAdapter?.setOnItemClickListener { position, voiceToneItem ->
            saveVoiceToneSetting(voiceToneItem)
            voiceToneAdapter?.updateSelectedPosition(position, voiceToneItem.voice )
            
            // The setting is saved before this event is posted, so the stored name, voice and
            // source are already updated when the event goes out.
            EventBusHelper.post(ChangeLanguageSettingEvent(true))

            val toast = String.format(Bailingual.getText("voice_tone_selected", "已选择：%s"), voiceToneItem.name)
            Toast.makeText(this@VoiceToneSettingActivity, toast, Toast.LENGTH_SHORT).show()
        }

        // The saved tone is matched by name; when no item has that name, indexOfFirst returns -1
        // and nothing is preselected.
        val selectedIndex = voiceToneList.indexOfFirst { it.name == selectedVoiceTone }
        if (selectedIndex != -1) {
            voiceToneAdapter?.setSelectedPosition(selectedIndex, voiceCode)
        }
    }

    private fun loadSettings() {
        // This shared-preferences read is overwritten on the next line, so the value that stays is
        // the SPManager "voice_tone_name", which may differ from the Cherry default.
        selectedVoiceTone = getSharedPreferences("ai_chat_settings", 0).getString("voice_tone", "Cherry") ?: "Cherry"
        selectedVoiceTone = SPManager.getString("voice_tone_name")
    }

    /**
     * Two of these keys are read back in this class: "voice_tone_voice" as voiceCode in initData
     * and "voice_tone_name" in loadSettings.
     */
    private fun saveVoiceToneSetting(voiceToneItem: VoiceToneItem) {
        SPManager.saveString("voice_tone_name", voiceToneItem.name)
        SPManager.saveString("voice_tone_voice", voiceToneItem.voice)
        SPManager.saveString("voice_tone_source", voiceToneItem.source)
    }

    fun getSystemLanguageAndCountry(): String {
        // Locale.toString joins language and country with an underscore, for example "zh_CN",
        // which initData splits on the underscore.
        val locale = Locale.getDefault()
        return locale.toString()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.post(DevicetoothConnectionEvent(true, false, "Ant Glasses"))
    }

}
