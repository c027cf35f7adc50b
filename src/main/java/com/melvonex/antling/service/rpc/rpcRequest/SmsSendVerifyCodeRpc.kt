/*
 * Asks the server to send a verification SMS to a phone number and reports the outcome as a
 * Boolean. It returns true only when the reply's code is 200. Any other code, a null reply or a
 * non-cancellation exception returns false, and exceptions are logged as errors.
 */
package com.melvonex.antling.service.rpc.rpcRequest

import com.melvonex.antling.service.model.result
import com.melvonex.antling.service.request.ApiSmsSendVerifyCodeGetReq
import com.melvonex.antling.service.rpc.MRpcClient
import com.google.gson.Gson
import com.mpaas.mas.adapter.api.MPLogger
import java.io.Serializable

object SmsSendVerifyCodeRpc {

    private val TAG = "GLASS_SmsSendVerifyCodeRpc_"

    suspend fun sendRequest(
        phoneNumber:String?
    ):Boolean {
            try {
                val apiSmsSendVerifyCodeGetReq = ApiSmsSendVerifyCodeGetReq().apply {
                    this.phoneNumber = phoneNumber
                }

                // The nullable cast accepts a null reply, so result?.code is then null and the
                // comparison below yields false.
                val result = MRpcClient.asyncCall { apiSmsSendVerifyCodeGet(apiSmsSendVerifyCodeGetReq)
                } as result?

                val resultJson = Gson().toJson(result)

                MPLogger.info(TAG, "发送验证码结果 = ${resultJson}")
                return result?.code == 200

            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (e: Exception) {
                MPLogger.error(TAG, "发送验证码失败：" + e.message)
            }
        // Reached only after a caught exception, since the try block always returns.
        return false
    }

    data class RequestParams(
        val phoneNumber:String?
    ):Serializable

    data class ResponseData(
        val success: Boolean,
        val code: Int,
        val message: String?

    ):Serializable
}
