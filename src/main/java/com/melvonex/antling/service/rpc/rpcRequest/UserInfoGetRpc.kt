/*
 * Fetches a user's profile for an auth code and parses it into UserInfo. sendRequest sends the
 * request through MRpcClient.asyncCall and logs the raw result as JSON. Only code 200 with
 * non-null data is decoded with Gson. Every other outcome, including a thrown exception, gives
 * null.
 */
package com.melvonex.antling.service.rpc.rpcRequest

import com.melvonex.antling.model.response.UserInfo
import com.melvonex.antling.service.request.ApiGlassesUserInfoGetReq
import com.melvonex.antling.service.rpc.MRpcClient
import com.google.gson.Gson
import com.mpaas.mas.adapter.api.MPLogger

object UserInfoGetRpc {

    private val TAG = "GLASS_UserInfoGetRpc_"

    /**
     * 获取用户信息
     */
    suspend fun sendRequest(authCode: String?): UserInfo? {
        return try {
            val request = ApiGlassesUserInfoGetReq()
            request.authCode = authCode
            val result = MRpcClient.asyncCall { apiGlassesUserInfoGet(request) }
            val gson = Gson()
            val json = gson.toJson(result)
            MPLogger.info(TAG, "result = $json")
            if (result != null && result.code == 200 && result.data != null) {
                // fromJson can still return null, so the value is declared nullable and the log
                // line uses a safe call.
                val userinfo : UserInfo? = gson.fromJson(result.data, UserInfo::class.java)
                MPLogger.info(TAG, "获取用户信息成功：nickName=${userinfo?.nickName}")
                userinfo
            } else {
                MPLogger.warn(TAG, "获取用户信息失败：code=${result?.code}, message=${result?.resultMessage}")
                null
            }
        } catch (e: kotlinx.coroutines.CancellationException) {
            // Cancellation must not reach the Exception catch below, or a cancelled coroutine
            // would log an error and return null.
            throw e
        } catch (e: Exception) {
            MPLogger.error(TAG, "获取用户信息失败：${e.message}")
            null
        }
    }

}
