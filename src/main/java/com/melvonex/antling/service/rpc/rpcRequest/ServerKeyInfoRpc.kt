/*
 * Fetches a ServiceKeyResult through MRpcClient's suspending asyncCall, logs it as JSON and
 * returns it. Any failure other than coroutine cancellation becomes a failed result object instead
 * of escaping.
 */
package com.melvonex.antling.service.rpc.rpcRequest

import com.melvonex.antling.service.model.ServiceKeyResult
import com.melvonex.antling.service.rpc.MRpcClient
import com.google.gson.Gson
import com.mpaas.mas.adapter.api.MPLogger
import java.io.Serializable

object ServerKeyInfoRpc {

    private val TAG = "GLASS_ServerKeyInfoRpc_"

    suspend fun sendRequest(
    ): ServiceKeyResult {
        return try {
            // A null or differently typed reply makes this cast throw, and the generic catch below
            // turns that into code -1.
            val result = MRpcClient.asyncCall { apiServicerRegionGet()
            } as ServiceKeyResult

            val resultJson = Gson().toJson(result)

            MPLogger.info("${TAG}HomeConnectedFragment123", "resultJson = ${resultJson}")
            result

        } catch (e: kotlinx.coroutines.CancellationException) {
            // Cancellation is rethrown before the generic catch so the calling coroutine still
            // stops rather than getting a failed result.
            throw e
        } catch (e: Exception) {
            ServiceKeyResult().apply {
                this.code = -1
                this.success = false
                this.resultMessage = e.message?:"请求失败"
            }.also {
                MPLogger.info("${TAG}HomeConnectedFragment123", "e = ${e.message}")
            }
        }
    }

    data class ResponseData(
        val feedBackResponseData:FeedBackResponseData
    ):Serializable{
        data class FeedBackResponseData(
            val success:Boolean,
            val code:Int,
            val message:String
        )
    }
}
