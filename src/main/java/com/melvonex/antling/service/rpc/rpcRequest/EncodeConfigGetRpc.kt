/*
 * Fetches the encoding configuration through MRpcClient.asyncCall and returns the response data
 * only when the code is 200. In every other case it returns null, including a null response, a
 * non-200 code or an exception other than cancellation.
 */
package com.melvonex.antling.service.rpc.rpcRequest

import com.melvonex.antling.service.rpc.MRpcClient
import com.google.gson.Gson
import com.mpaas.mas.adapter.api.MPLogger

/**
 * 获取配置信息
 */
object EncodeConfigGetRpc {

    private const val TAG = "GLASS_EncodeConfigGetRpc_"

    /**
     * 发送请求获取配置
     */
    suspend fun sendRequest(): String? {
        return try {
            // 异步发送请求获取配置信息
            val result = MRpcClient.asyncCall { apiGlassesEncodeGet() }
            MPLogger.info(TAG, "result = ${Gson().toJson(result)}")  // 打印结果
            // 判断结果是否成功
            if (result?.code == 200) {
                // This returns straight out of the try expression. A null result makes
                // result?.code null, so it fails the check and falls through to the warning.
                return result.data
            }
            // 如果请求失败，记录错误信息
            MPLogger.warn(TAG, "获取编码配置失败：code=${result?.code}, message=${result?.resultMessage}")
            null
        } catch (e: kotlinx.coroutines.CancellationException) {
            // Cancellation is rethrown before the general Exception catch. This lets the
            // coroutine's cancellation propagate instead of being logged and turned into null.
            throw e
        } catch (e: Exception) {
            MPLogger.error(TAG, "获取编码配置失败：${e.message}")
            null
        }
    }

}
