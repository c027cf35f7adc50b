/*
 * Syncs the locally stored user profile to the server as a cold Flow that emits exactly one
 * Boolean. saveUserInfo reads nickname, avatar and phone from SPManager, passes the phone to
 * MPLogger and MPSync, and sends the profile through UserSaveRpc. It then parses the reply's data
 * field and writes those values back into SPManager. Collecting the flow again repeats the whole
 * round trip.
 */
package com.melvonex.antling.viewmodel

import com.melvonex.antling.service.model.userSave
import com.melvonex.antling.service.request.ApiGlassesuserSavePostReq
import com.melvonex.antling.service.rpc.rpcRequest.UserSaveRpc
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mpaas.mas.adapter.api.MPLogger
import com.mpaas.mss.adapter.api.MPSync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class MainViewModel : BaseViewModel() {
    private val TAG = "GLASS_MainViewModel_"
    fun saveUserInfo(): Flow<Boolean> = flow {
        val avatar = SPManager.getString(Constant.USER_AVATAR)
        val phone = SPManager.getString(Constant.USER_PHONE)
        val nickName = SPManager.getString(Constant.USER_NICK_NAME)
        MPLogger.reportUserLogin(phone)
        MPSync.updateUserInfo(phone)
        MPLogger.info(
            TAG,
            "用户信息- 昵称：${nickName}, 头像：${avatar}, 手机号：${phone}"
        )
        val request = ApiGlassesuserSavePostReq()
        val userSave = userSave()
        userSave.avatarUrl = avatar
        userSave.contact = phone
        userSave.nickname = nickName
        request._requestBody = userSave
        // A null result counts as failure and leaves the stored profile untouched.
        val result: Any? = UserSaveRpc.sendRequest(request)
        if (result == null) {
            emit(false)
            return@flow
        }
        try {
            val json = Gson().toJson(result)
            MPLogger.info(TAG, "保存结果 JSON: $json")
            val jsonObject = Gson().fromJson(json, JsonObject::class.java)
            // The reply is round-tripped through Gson so its data field can be read; data must be
            // a JSON string holding the encoded profile, otherwise asString throws and the catch
            // emits false.
            val dataJson = jsonObject.get("data")?.asString
            val userSaveResult = dataJson?.let {
                Gson().fromJson(it, userSave::class.java)
            }
            // If data is absent, userSaveResult is null and all three keys are overwritten with
            // empty strings while the flow still emits true.
            SPManager.saveString(Constant.USER_NICK_NAME, userSaveResult?.nickname ?: "")
            SPManager.saveString(Constant.USER_AVATAR, userSaveResult?.avatarUrl ?: "")
            SPManager.saveString(Constant.USER_PHONE, userSaveResult?.contact ?: "")

            MPLogger.info(
                TAG, "用户信息已更新 - 昵称：${userSaveResult?.nickname}, 头像：${userSaveResult?.avatarUrl}, 手机号：${userSaveResult?.contact}"
            )

            emit(true)
        } catch (e: Exception) {
            MPLogger.error(TAG, "解析用户信息失败：${e.message}")
            emit(false)
        }
    }.flowOn(Dispatchers.IO) // 确保协程在IO线程执行，释放主线程
}
