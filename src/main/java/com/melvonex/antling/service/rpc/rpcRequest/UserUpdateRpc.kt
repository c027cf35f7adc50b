/*
 * Updates user profile data through one suspending RPC call and reduces the outcome to a Boolean.
 * sendRequest calls MRpcClient.asyncCall, logs the result as JSON, and reports success only when
 * the result's code equals 200.
 */
package com.melvonex.antling.service.rpc.rpcRequest

import com.melvonex.antling.service.model.result
import com.melvonex.antling.service.request.ApiGlassesuserUpdatePostReq
import com.melvonex.antling.service.rpc.MRpcClient
import com.google.gson.Gson
import com.mpaas.mas.adapter.api.MPLogger
import java.io.Serializable

/**
 * 用户信息更新接口
 */
object UserUpdateRpc {
    private const val TAG = "GLASS_UserUpdateRpc_"

    /**
     * 发送请求数据
     * @param requestParams 请求参数
     */
    suspend fun sendRequest(requestParams: ApiGlassesuserUpdatePostReq): Boolean {
        // Starts false so that a caught exception leaves the method returning false.
        var isSuccess = false
        try {
            val result = MRpcClient.asyncCall { apiGlassesUserUpdatePost(requestParams) }
            val resultString = Gson().toJson(result)
            MPLogger.info(TAG, "result = $resultString")

            // With a null result the safe call yields null, which is not 200. So a null result or
            // a code such as 500 both give false, and only exactly 200 gives true.
            isSuccess = result?.code == 200
        } catch (e: kotlinx.coroutines.CancellationException) {
            // Rethrown so that coroutine cancellation is not turned into a false result by the
            // catch below.
            throw e
        } catch (e: Exception) {
            // Only the message is logged, and the method still returns the initial false.
            MPLogger.error(TAG, "用户信息更新失败：${e.message}")
        }

        return isSuccess
    }

    /**
     * 请求参数封装
     */
    data class RequestParams(
        val avatarUrl: String?,
        val contact: String?,
        val nickname: String?
    ) : Serializable

    /**
     * 响应数据封装
     */
    data class ResponseData(
        val userUpdateResponseData: UserUpdateResponseData
    ) : Serializable {
        data class UserUpdateResponseData(
            val success: Boolean,
            val code: Int,
            val message: String
        )
    }
}
