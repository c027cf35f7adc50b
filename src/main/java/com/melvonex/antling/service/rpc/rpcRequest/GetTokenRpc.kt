/*
 * Requests a token through MRpcClient.asyncCall and returns the whole result only when it is
 * non-null, success is exactly true and code is 200. Otherwise it logs and returns null.
 */
package com.melvonex.antling.service.rpc.rpcRequest

import com.melvonex.antling.service.model.result
import com.melvonex.antling.service.rpc.MRpcClient
import com.mpaas.mas.adapter.api.MPLogger

object GetTokenRpc {

    private const val TAG = "GLASS_GetTokenRpc_"

    /**
     * 获取 Token
     */
    suspend fun getToken(): result? {
        return try {
            // 调用后端获取 Token
            val result = MRpcClient.asyncCall { apiGlassesGetTokenGet() }

            // 不记录响应内容，避免 Token 写入日志
            MPLogger.info(TAG, "getToken result: success=${result?.success}, code=${result?.code}")
            // success != true also rejects a null success flag, so all three conditions must hold.
            if (result == null || result.success != true || result.code != 200) {
                MPLogger.error(TAG, "获取 Token 失败：code=${result?.code}, message=${result?.resultMessage}")
                return null
            }
            result
        } catch (e: kotlinx.coroutines.CancellationException) {
            // Cancellation propagates. Other exceptions are logged by message only and become
            // null.
            throw e
        } catch (e: Exception) {
            MPLogger.error(TAG, "获取 Token 异常：${e.message}")
            null
        }
    }

}
