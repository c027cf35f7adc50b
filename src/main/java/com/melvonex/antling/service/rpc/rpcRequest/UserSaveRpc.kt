/*
 * Saves user profile data through one suspending RPC call. sendRequest passes the request to
 * MRpcClient.asyncCall, logs the result as JSON and returns it. Any exception other than
 * cancellation is logged and turned into a null return.
 */
package com.melvonex.antling.service.rpc.rpcRequest

import com.melvonex.antling.service.model.result
import com.melvonex.antling.service.request.ApiGlassesuserSavePostReq
import com.melvonex.antling.service.rpc.MRpcClient
import com.google.gson.Gson
import com.mpaas.mas.adapter.api.MPLogger
import java.io.Serializable

/**
 * 用户信息保存接口
 */
object UserSaveRpc {
    private const val TAG = "GLASS_UserSaveRpc_"

    /**
     * 发送请求数据
     * @param requestParams 请求参数
     */
    suspend fun sendRequest(
        requestParams: ApiGlassesuserSavePostReq
    ): result? {
        try {
            // The service call runs inside the asyncCall block, so that helper decides how the
            // suspension and threading work.
            val result = MRpcClient.asyncCall { apiGlassesuserSavePost(requestParams) }
            val resultString = Gson().toJson(result)
            MPLogger.info(TAG, "result = $resultString")
            return result
        } catch (e: kotlinx.coroutines.CancellationException) {
            // Cancellation is rethrown so that cancelling the calling coroutine still propagates.
            // Otherwise the generic Exception handler below would swallow it.
            throw e
        } catch (e: Exception) {
            MPLogger.error(TAG, "用户信息保存失败：${e.message}")
        }
        // Reached only after a caught exception, which has already been logged, so callers see
        // only null.
        return null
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
        val userSaveResponseData: UserSaveResponseData
    ) : Serializable {
        data class UserSaveResponseData(
            val success: Boolean,
            val code: Int,
            val message: String
        )
    }
}
