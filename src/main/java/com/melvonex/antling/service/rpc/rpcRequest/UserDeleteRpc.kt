/*
 * Asks the backend to delete a user by contact, passing the caller's request object straight to
 * MRpcClient, and turns the reply into a Boolean. The raw result is logged as JSON. True comes
 * only from a non-null result whose code is 200, whatever its data or message holds. Other results
 * and exceptions give false, while coroutine cancellation propagates.
 */
package com.melvonex.antling.service.rpc.rpcRequest

import com.melvonex.antling.service.request.ApiGlassesuserDeletebycontactGetReq
import com.melvonex.antling.service.rpc.MRpcClient
import com.google.gson.Gson
import com.mpaas.mas.adapter.api.MPLogger
import java.io.Serializable

/**
 * 用户删除RPC请求
 */
object UserDeleteRpc {
    private const val TAG = "GLASS_UserDeleteRpc_"

    /**
     * 自定义响应数据类
     */
    data class ResponseData(
        val userDeleteResponseData: UserDeleteResponseData,
    ) : Serializable {
        data class UserDeleteResponseData(
            val success: Boolean,
            val code: Int,
            val message: String
        )
    }

    /**
     * 自定义请求参数类
     */
    data class RequestParams(
        val contact: String?
    ) : Serializable

    /**
     * 发送用户删除请求
     */
    suspend fun sendRequest(requestParams: ApiGlassesuserDeletebycontactGetReq?): Boolean {
        try {
            val result = MRpcClient.asyncCall<com.melvonex.antling.service.model.result?> { apiGlassesuserDeletebycontactGet(requestParams)
            }

            val s = Gson().toJson(result)
            MPLogger.info(TAG, "result = $s")


            if (result != null && result.code == 200) {
                return true
            }
            return false

        } catch (e: kotlinx.coroutines.CancellationException) {
            // Caught ahead of the generic handler, so a cancelled caller stops instead of seeing
            // false as if the deletion had failed.
            throw e
        } catch (e: Exception) {
            MPLogger.error(TAG, "用户删除失败：" + e.message)
            return false
        }
    }


}
