/*
 * Reads remote settings by key through MPConfigService and turns each into a typed value, with a
 * fallback when the value is null or empty. JSON values become Config or VadConfig, the timeout
 * becomes an Int with a default of 30, the BLE name filter falls back to a built-in
 * comma-separated string, and the MAC flag is a case-insensitive match on "true". Each getter
 * fetches the value again on every call; only the Gson instance is shared.
 */
package com.melvonex.antling.tools

import com.melvonex.antling.model.VadConfig
import com.google.gson.Gson
import com.mpaas.asr.model.Config
import com.mpaas.mas.adapter.api.MPLogger

/**
 * MPaas 开关管理
 * 集成 MPConfigService，支持远程控制各种功能开关
 */
object MPaasSwitch {

    const val TAG = "MPaasSwitch"
    private const val SWITCH_AI_CHAT_CONFIG = "AI_Config" // AI聊天模型配置
    private const val SWITCH_CHAT_TIMEOUT = "AI_ChatTimeout"//AI对话超时时间
    const val SWITCH_VAD_VALUE = "AI_ChatAppVadConfigJson" //Vad配置
    const val SWITCH_IS_SEND_MAC = "isUseMacForDeviceSN"//是否启用mac地址做为设备标识
    const val  GLASS_BLE_NAME="Glass_BLEName"//扫描蓝牙过滤干扰


    private val gson=Gson()

    /**
     * 获取AI模型配置
     */
    fun getAiChatConfig(): Config? {
        // A malformed value makes fromJson throw to the caller, because this method does not catch
        // it.
        val configValue = com.mpaas.configservice.adapter.api.MPConfigService.getConfig(SWITCH_AI_CHAT_CONFIG)
        MPLogger.info(TAG, "getAiChatConfig = $configValue")
        return if(configValue.isNullOrEmpty()){
            null
        }else
            gson.fromJson(configValue,Config::class.java)
    }

    /**
     * 获取ai超时time
     */
    fun getAIChatTimeOut(): Int {
        val configValue = com.mpaas.configservice.adapter.api.MPConfigService.getConfig(SWITCH_CHAT_TIMEOUT)
        // A value such as "45" gives 45, while non-numeric text makes toInt throw
        // NumberFormatException.
        return if(configValue.isNullOrEmpty()|| configValue==null){
            30
        }else
            configValue.toInt()
    }

    /**
     * 获取蓝牙过滤名称
     */
    fun getGlassBleName(): String {
        val configValue = com.mpaas.configservice.adapter.api.MPConfigService.getConfig(GLASS_BLE_NAME)
        // The result is one string, and any splitting into separate names is left to the caller.
        return if(configValue.isNullOrEmpty()){
            "antdt, fancyview,v2048,Willit"
        }else
            configValue
    }

    /**
     * 是否使用mac地址做为设备标识
     */
    fun isUserMacForSN(): Boolean {
        val configValue = com.mpaas.configservice.adapter.api.MPConfigService.getConfig(SWITCH_IS_SEND_MAC)
        return if(configValue.isNullOrEmpty()){
            // "TRUE" or "True" also counts as true, and any other text gives false.
            false
        }else
            configValue.equals("true", true)
    }

    /**
     * vad值
     */
    fun getVadConfigValue(): VadConfig? {
        val configValue = com.mpaas.configservice.adapter.api.MPConfigService.getConfig(SWITCH_VAD_VALUE)
        MPLogger.info(TAG, "getVadConfigValue = $configValue")
        if(configValue.isNullOrEmpty()){
            return null
        }else{
            // A parse failure is logged and returns null, so a null result covers both a missing
            // value and an unreadable one.
            try {
                return gson.fromJson(configValue,VadConfig::class.java)
            }catch (e:Exception){
                MPLogger.error(TAG, "getVadConfigValue parse error: ${e.message}")
                return null
            }
        }
    }


}
