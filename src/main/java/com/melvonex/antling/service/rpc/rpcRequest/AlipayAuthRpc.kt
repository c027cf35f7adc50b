/*
 * Runs the Alipay SDK authorization flow and then turns the resulting auth code into a saved user
 * profile. authWithUserInfo makes the blocking SDK call on a new thread and reports back through
 * callbacks. A caller then passes the received code to getUserInfoAndSave from a coroutine. That
 * function fetches the profile through UserInfoGetRpc and, on success, calls saveUserInfo to write
 * the login flags and profile fields into SPManager.
 */
package com.melvonex.antling.service.rpc.rpcRequest

import android.app.Activity
import android.text.TextUtils
import com.alipay.sdk.app.AuthTask
import com.melvonex.antling.model.AuthResult
import com.melvonex.antling.model.response.UserInfo
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import com.google.gson.Gson
import com.mpaas.mas.adapter.api.MPLogger

object AlipayAuthRpc {
    private const val TAG = "GLASS_AlipayAuthRpc_"
    private val gson = Gson()

    fun authWithUserInfo(
        activity: Activity,
        authInfo: String,
        onAuthSuccess: (String) -> Unit,
        onAuthFailure: (String) -> Unit
    ) {
        // authV2 blocks, so it runs on a fresh thread. Both callbacks are therefore invoked on
        // that thread, not the caller's, and any UI work inside them must be posted back.
        Thread {
            try {
                val authTask = AuthTask(activity)
                val result: Map<String, String> = authTask.authV2(authInfo, true)
                val authResult = AuthResult(result, true)
                val resultStatus = authResult.resultStatus

                MPLogger.debug(TAG, "authCode received = ${!authResult.authCode.isNullOrEmpty()}")
                MPLogger.debug(TAG, "authResult = $authResult")
                MPLogger.debug(TAG, "resultStatus = $resultStatus")

                // Success needs both SDK status 9000 and result code 200. TextUtils.equals returns
                // false when one side is null, so a missing field counts as failure.
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.resultCode, "200")) {
                    onAuthSuccess(authResult.authCode ?: "")
                } else {
                    onAuthFailure("授权失败")
                }
            } catch (e: Exception) {
                MPLogger.error(TAG, "支付宝授权异常：${e.message}", e)
                onAuthFailure("授权异常：${e.message}")
            }
        }.start()
    }

    suspend fun getUserInfoAndSave(authCode: String?): UserInfo? {
        return try {
            val userInfo = UserInfoGetRpc.sendRequest(authCode)
            if (userInfo != null) {
                saveUserInfo(userInfo)
                MPLogger.debug(TAG, "获取并保存用户信息成功：nickname=${userInfo.nickName}")
                userInfo
            } else {
                MPLogger.warn(TAG, "获取用户信息失败")
                null
            }
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            MPLogger.error(TAG, "获取用户信息异常：${e.message}", e)
            null
        }
    }

    internal fun saveUserInfo(userInfo: UserInfo) {
        SPManager.saveLoginStatus(true)
        SPManager.saveString(Constant.USER_NICK_NAME, userInfo.nickName ?: "")
        SPManager.saveString(Constant.USER_AVATAR, userInfo.avatar ?: "")
        SPManager.saveString(Constant.USER_PHONE, userInfo.mobile ?: "123456")
        SPManager.saveBoolean(Constant.ALIPAY_LOGIN, true)
    }
}
