/*
 * Sends a phone number and verification code to the backend through MRpcClient and turns the reply
 * into a Boolean. The reply is logged as JSON. A non-null result with code 200 counts as verified
 * only when its data is exactly the string "true". Any other outcome, including a thrown
 * exception, yields false. Coroutine cancellation is the one exception that is rethrown.
 */
package com.melvonex.antling.service.rpc.rpcRequest

import com.melvonex.antling.service.request.ApiSmsVerifyCodeGetReq
import com.melvonex.antling.service.rpc.MRpcClient
import com.google.gson.Gson
import com.mpaas.mas.adapter.api.MPLogger
import java.io.Serializable

/**
 * 验证码验证RPC请求
 */
object SmsVerifyCodeRpc {
    private const val TAG = "GLASS_SmsVerifyCodeRpc_"


    /**
     * 自定义响应数据类
     */
    data class ResponseData(
        val verified: Boolean
    ) : Serializable

    /**
     * 自定义请求参数类
     */
    data class RequestParams(
        val phoneNumber: String?,
        val verifyCode: String?
    ) : Serializable

    /**
     * 发送验证码验证请求
     */
    suspend fun sendRequest(phoneNumber:String?,verifyCode:String?): Boolean {
        try {
            val req = ApiSmsVerifyCodeGetReq()
            req.phoneNumber = phoneNumber
            req.verifyCode = verifyCode

            val result = MRpcClient.asyncCall<com.melvonex.antling.service.model.result?> { apiSmsVerifyCodeGet(req)
            }

            val s = Gson().toJson(result)
            MPLogger.info(TAG, "验证验证码结果 = $s")

            // Example: code 200 with data "true" returns true. Code 200 with data "false" or null
            // returns false. Code 500 or a null result falls through to the warning and returns
            // false.
            if (result != null && result.code == 200) {
                // 解析data字段，值为"true"时表示验证通过
                val isVerified = result.data == "true"
                MPLogger.info(TAG, "验证码验证结果：$isVerified")
                return isVerified
            }

            MPLogger.warn(TAG, "验证码验证失败：code=" + (result?.code ?: "null"))
            return false

        } catch (e: kotlinx.coroutines.CancellationException) {
            // Rethrown before the Exception handler, so cancelling the caller's coroutine is not
            // swallowed and reported as a failed verification.
            throw e
        } catch (e: Exception) {
            MPLogger.error(TAG, "验证码验证失败：" + e.message)
            return false
        }
    }


}
