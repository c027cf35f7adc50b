/*
 * Looks up a user by contact value with one suspending RPC and returns the response's data string,
 * or null if the lookup fails. sendRequest fills the request object, waits on
 * MRpcClient.asyncCall, logs the whole result as JSON, and returns data only when the code is 200.
 */
package com.melvonex.antling.service.rpc.rpcRequest

import com.melvonex.antling.service.request.ApiGlassesuserGetbycontactGetReq
import com.melvonex.antling.service.rpc.MRpcClient
import com.google.gson.Gson
import com.mpaas.mas.adapter.api.MPLogger
import java.io.Serializable

object UserGetRpc {

    private val TAG = "GLASS_UserGetRpc_"

    data class RequestParams(
        val contact: String?
    ) : Serializable

    data class ResponseData(
        val userGetResponseData: UserGetResponseData
    ) : Serializable {
        data class UserGetResponseData(
            val success: Boolean,
            val code: Int,
            val message: String
        )
    }

    /**
     * 发送用户信息查询RPC请求
     */
    suspend fun sendRequest(
        contact: String?
    ): String? {
        return try {
            val request = ApiGlassesuserGetbycontactGetReq()
            request.contact = contact

            val result = MRpcClient.asyncCall { apiGlassesuserGetbycontactGet(request) }
            val gson = Gson()
            val json = gson.toJson(result)
            MPLogger.info(TAG, "result = $json")
            // A null result and a non-200 code both give null, so callers cannot tell a failed
            // call from a missing reply.
            if (result != null && result.code == 200) {
                result.data
            } else {
                MPLogger.warn(TAG, "用户信息查询失败：code=${result?.code}")
                null
            }
        } catch (e: kotlinx.coroutines.CancellationException) {
            // Cancellation is rethrown before the general catch, so a cancelled coroutine stops
            // instead of being logged and turned into null.
            throw e
        } catch (e: Exception) {
            MPLogger.error(TAG, "用户信息查询失败：${e.message}")
            null
        }
    }
}
