/*
 * Submits feedback through MRpcClient.asyncCall and turns the outcome into a Boolean. It returns
 * true only for a response code of 200, and false for any other code, a null response or a
 * non-cancellation exception. The nested data classes and enum describe feedback fields, a
 * response shape and issue categories.
 */
package com.melvonex.antling.service.rpc.rpcRequest

import com.melvonex.antling.service.request.ApiGlassesFeedbackSavePostReq
import com.melvonex.antling.service.rpc.MRpcClient
import com.google.gson.Gson
import com.mpaas.mas.adapter.api.MPLogger

import java.io.Serializable

/**
 * 上报反馈数据
 */
object FeedBackRpc {

    private const val TAG = "GLASS_FeedBackRpc_"

    suspend fun sendRequest(requestParams: ApiGlassesFeedbackSavePostReq): Boolean {
        return try {
            val result = MRpcClient.asyncCall { apiGlassesFeedbackSavePost(requestParams) }
            // The whole response is serialized with Gson just for logging, before the code is
            // checked.
            MPLogger.info(TAG, "result = ${Gson().toJson(result)}")
            if (result?.code == 200) {
                return true
            }
            return false
        } catch (e: kotlinx.coroutines.CancellationException) {
            // Rethrown so that coroutine cancellation is not swallowed as a false result.
            throw e
        } catch (e: Exception) {
            MPLogger.error(TAG, "反馈提交失败：${e.message}")
            return false
        }
    }

    /**
     * imageBase64 may be null, and shareLog is false when the caller omits it.
     */
    data class RequestParams(
        val issueType: String,
        val issueDesc: String,
        val contact: String,
        val imageBase64: List<String>?,
        val shareLog: Boolean = false
    ): Serializable

    data class ResponseData (
        val feedBackResponseData: FeedBackResponseData
    ): Serializable {
        data class FeedBackResponseData (
            val success: Boolean,
            val code: Int,
            val message: String
        )
    }
    
    /**
     * value is a plain constructor parameter, not a property, so it cannot be read back. Each
     * constant's name gives the same text.
     */
    enum class IssueType(value: String) {
        CANNOT_CONNECT("CANNOT_CONNECT"),
        APP_EXCEPTION("APP_EXCEPTION"),
        SUGGESTION("SUGGESTION"),
        UPGRADE("UPGRADE"),
        OTHERS("OTHERS")
    }
}
