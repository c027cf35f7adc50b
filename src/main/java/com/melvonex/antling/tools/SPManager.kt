/*
 * Wraps MPKVStorageUtil with typed save and read helpers for login state, the user id, plain keys
 * and a set of printed-message timestamps. It uses the application context captured when the
 * object is first used. AI chat entries for all users are kept as one Gson-serialized JSON list
 * under a single key. Reads filter that list by userId, and saveAiChat and delAiChat rewrite the
 * whole list while keeping other users' entries.
 */
package com.melvonex.antling.tools

import android.content.Context
import com.ant.glasses.sdk.util.MPKVStorageUtil
import com.melvonex.antling.MainApplication
import com.melvonex.antling.model.AiChatModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mpaas.mas.adapter.api.MPLogger

object SPManager {
    private const val TAG = "GLASS_SPManager_"
    /**
     * 存储文件名
     */
    private const val SP_NAME = "app_config"
    /**
     * This is read once, when SPManager is first accessed.
     */
    private var context: Context = MainApplication.myApplicationContext

    // 统一存储键（避免手写字符串出错）
    private const val KEY_USER_ID = "user_id"//用户id
    private const val KEY_THEME_ID = "theme_id"//主题
    private const val KEY_IS_LOGIN = "is_login"//是否登录
    private const val KEY_PRINTED_TIMESTAMPS = "printed_message_timestamps" // 已打印消息时间戳
    private const val KEY_AI_CHAT = "aichat"//aichat
    private val gson = Gson()
    /**
     * 存储登录状态
     */
    fun saveLoginStatus(isLogin: Boolean) {
        MPKVStorageUtil.putBoolean(context, KEY_IS_LOGIN, isLogin)
    }
    fun saveUserId(userId: String) {
        MPKVStorageUtil.putString(context, KEY_USER_ID, userId)
    }

    /**
     * All users' chats share one JSON value. The list is the signed-in user's chat: it replaces
     * that user's entries, and other users' entries are kept.
     */
    fun saveAiChat(list: List<AiChatModel>) {
        val userId = getString(Constant.USER_PHONE)
        // The current user is looked up under Constant.USER_PHONE, not KEY_USER_ID. For example,
        // if [A1, B1] is stored and user A saves [A2], the result is [B1, A2]. Entries in list are
        // appended as given, whatever their userId.
        val listStr = gson.toJson(readAiChat().filter { it.userId != userId } + list)
        MPLogger.debug(TAG, "listStr = $listStr")
        MPKVStorageUtil.putString(context, KEY_AI_CHAT, listStr)
    }
    /**
     * 获取对话列表
     * @param userId 用户 ID（按需过滤）
     */
    fun getAiChat(userId: String): MutableList<AiChatModel> {
        val aichat = MPKVStorageUtil.getString(context, KEY_AI_CHAT)
        MPLogger.debug(TAG, "aichat = $aichat")
        if (aichat.isNullOrBlank()) return mutableListOf()
        val type = object : TypeToken<List<AiChatModel>>() {}.type
        // Malformed JSON makes fromJson throw, and the exception reaches the caller; only a null
        // result becomes an empty list.
        val dataList = gson.fromJson<List<AiChatModel>>(aichat, type) ?: return mutableListOf()
        return dataList.filter { it.userId == userId }
            .toMutableList()
    }
    fun delAiChat(userId: String) {
        val aichat = MPKVStorageUtil.getString(context, KEY_AI_CHAT)
        MPLogger.debug(TAG, "aichat = $aichat")
        if (aichat.isNullOrBlank()) return
        val type = object : TypeToken<List<AiChatModel>>() {}.type
        val allList = gson.fromJson<List<AiChatModel>>(aichat, type) ?: return
        val dataList = allList.filter { it.userId != userId }
        // The list is written back even when no entry matched, and nothing is written when the
        // stored value is blank.
        MPKVStorageUtil.putString(context, KEY_AI_CHAT, gson.toJson(dataList))
    }

    private fun readAiChat(): List<AiChatModel> {
        val aichat = MPKVStorageUtil.getString(context, KEY_AI_CHAT)
        if (aichat.isNullOrBlank()) return emptyList()
        return gson.fromJson<List<AiChatModel>>(aichat, object : TypeToken<List<AiChatModel>>() {}.type) ?: emptyList()
    }

    fun saveString(key: String, value: String) {
        MPKVStorageUtil.putString(context, key, value)
    }
    fun getString(key: String): String {
        // A null from storage becomes "", so callers cannot tell a missing key from an empty
        // value.
        return MPKVStorageUtil.getString(context, key) ?: ""
    }
    fun saveBoolean(key: String, value: Boolean) {
        MPKVStorageUtil.putBoolean(context, key, value)
    }

    fun getBoolean(key: String): Boolean {
        return MPKVStorageUtil.getBoolean(context, key)
    }
    /**
     * 获取登录状态
     */
    fun getLoginStatus(): Boolean {
        return MPKVStorageUtil.getBoolean(context, KEY_IS_LOGIN)
    }
    /**
     * 存储已打印时间戳集合
     */
    fun savePrintedMessageTimestamps(timestamps: HashSet<Long>) {
        // 将HashSet<Long>转为字符串（用逗号分隔）
        val str = timestamps.joinToString(",")
        // An empty set is stored as "", which getPrintedMessageTimestamps reads back as an empty
        // set.
        MPKVStorageUtil.putString(context, KEY_PRINTED_TIMESTAMPS, str)
    }

    /**
     * 读取已打印时间戳集合
     */
    fun getPrintedMessageTimestamps(): HashSet<Long> {
        // 从字符串还原为HashSet<Long>
        val str = MPKVStorageUtil.getString(context, KEY_PRINTED_TIMESTAMPS)
        return if (str.isNullOrBlank()) {
            HashSet()
        } else {
            // Pieces that are not numbers are dropped: "5,x,7" gives {5, 7}.
            str.split(",").mapNotNull { it.toLongOrNull() }.toHashSet()
        }
    }
}
