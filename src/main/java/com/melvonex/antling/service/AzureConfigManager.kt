/*
 * Fetches the Azure speech subscription key and region from a server RPC, retries on failure and
 * stores the pair in MsSpeechManager. fetchAzureConfig returns early once a fetch has succeeded
 * and reads the values back from MsSpeechManager; otherwise fetchAzureConfigWithRetry runs the
 * attempts on an IO coroutine and calls back on the main thread. The volatile fields
 * isFetchSuccess and lastError are shared between that coroutine and callers. reset clears both,
 * so the next call fetches again.
 */
package com.melvonex.antling.service

import com.melvonex.antling.recording.MsSpeechManager
import com.melvonex.antling.service.model.ServiceKeyResult
import com.melvonex.antling.service.rpc.rpcRequest.ServerKeyInfoRpc
import com.mpaas.mas.adapter.api.MPLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AzureConfigManager {

    private const val TAG = "AzureConfigManager"

    /**
     * Set to true only after a non-empty key and region have been stored, and cleared only by
     * reset.
     */
    @Volatile
    private var isFetchSuccess = false

    @Volatile
    private var lastError: String? = null

    // 重试次数
    private const val MAX_RETRIES = 3

    private const val RETRY_DELAY_MS = 1000L

    interface AzureConfigCallback {
        fun onSuccess(serviceKey: String, serviceRegion: String)
        fun onFailure(errorMsg: String)
    }

    /**
     * 获取 Azure Speech 配置（带重试机制）
     *
     * @param callback 回调，返回服务密钥和区域，或错误信息
     * @param maxRetries 最大重试次数，默认 1 次
     */
    fun fetchAzureConfig(callback: AzureConfigCallback?, maxRetries: Int = 1) {
        // 如果已经有缓存的配置，直接返回
        if (isFetchSuccess) {
            // On this cached path the callback runs synchronously on the caller's thread, while
            // the fetch path calls back on Main.
            val key: String = MsSpeechManager.getSubscriptionKey()
            val region: String = MsSpeechManager.getRegion()
            MPLogger.info(TAG, "fetchAzureConfig 已有缓存配置，直接返回成功")
            callback?.onSuccess(key, region)
            return
        }
        fetchAzureConfigWithRetry(maxRetries, RETRY_DELAY_MS, callback)
    }

    /**
     * 带重试机制的获取配置
     *
     * @param maxRetries 最大重试次数
     * @param retryDelayMs 重试间隔（毫秒）
     * @param callback 回调
     */
    fun fetchAzureConfigWithRetry(
        maxRetries: Int,
        retryDelayMs: Long,
        callback: AzureConfigCallback?
    ) {
        // Each call starts its own coroutine, so two calls made before any success both send
        // requests.
        CoroutineScope(Dispatchers.IO).launch {
            var lastErrorMessage: String? = null

            // maxRetries is the total number of attempts, so the default of 1 sends one request
            // with no delay. With 3 and a 1000 ms delay there are two waits and none after the
            // last attempt. A value of 0 or less sends nothing and fails with the default message.
            for (i in 0..<maxRetries) {
                try {
                    MPLogger.info(TAG, "fetchAzureConfig 第" + (i + 1) + "次请求")
                    val result: ServiceKeyResult = ServerKeyInfoRpc.sendRequest()
                    // success is nullable, so it must be exactly true to pass.
                    if (result.success == true && result.data != null) {
                        val serviceKey = result.data.serviceKey
                        val serviceRegion = result.data.serviceRegion
                        // 检查返回数据是否完整
                        if (!serviceKey.isNullOrEmpty() && !serviceRegion.isNullOrEmpty()) {
                            // 同时更新 MsSpeechManager
                            MsSpeechManager.setSubscriptionKey(serviceKey)
                            MsSpeechManager.setRegion(serviceRegion)
                            // The flag is set before the main-thread callback, so a
                            // fetchAzureConfig call made from onSuccess takes the cached path.
                            isFetchSuccess = true
                            lastError = null
                            // 切换到主线程回调
                            withContext(Dispatchers.Main) {
                                MPLogger.info(
                                    TAG,
                                    "fetchAzureConfig 成功，serviceKey=" + serviceKey.length + "位, serviceRegion=" + serviceRegion
                                )
                                callback?.onSuccess(serviceKey, serviceRegion)
                            }
                            // Leaves the whole coroutine, which skips the failure block below.
                            return@launch
                        } else {
                            MPLogger.warn(
                                TAG,
                                "fetchAzureConfig 返回数据为空，serviceKey=" + (serviceKey?.length) + "位, serviceRegion=" + serviceRegion
                            )
                            lastErrorMessage = "返回数据为空"
                        }
                    } else {
                        MPLogger.warn(
                            TAG,
                            "fetchAzureConfig 请求失败，code=" + result.code + ", resultMessage=" + result.resultMessage
                        )
                        // Only the last failed attempt's message reaches onFailure; earlier
                        // messages are only logged.
                        lastErrorMessage = if (result.resultMessage != null) result.resultMessage else "请求失败"
                    }
                } catch (e: Exception) {
                    MPLogger.error(TAG, "fetchAzureConfig 第" + (i + 1) + "次请求异常：" + e.message)
                    // e.message can be null, in which case the final default message is used.
                    lastErrorMessage = e.message
                }
                // 如果不是最后一次重试，等待后再重试
                if (i + 1 < maxRetries) {
                    MPLogger.info(TAG, "fetchAzureConfig 准备第" + (i + 2) + "次重试...")
                    delay(retryDelayMs)
                }
            }

            // 所有重试都失败
            withContext(Dispatchers.Main) {
                val finalError = lastErrorMessage ?: "未知错误"
                // Written only after every attempt has failed; a success clears it.
                lastError = finalError
                MPLogger.error(TAG, "fetchAzureConfig 重试" + maxRetries + "次后仍失败，最后错误：" + finalError)
                callback?.onFailure(finalError)
            }
        }
    }

    /**
     * 获取最后一次错误信息
     *
     * @return 错误信息，如果成功则返回 null
     */
    fun getLastError(): String? {
        return lastError
    }

    /**
     * 重置状态
     */
    fun reset() {
        // The values stored in MsSpeechManager are left as they are, so isConfigured can still
        // report true after a reset.
        isFetchSuccess = false
        lastError = null
    }

    /**
     * 检查是否已配置
     *
     * @return 密钥和区域是否都不为空
     */
    val isConfigured: Boolean
        get() = MsSpeechManager.getSubscriptionKey().isNotEmpty() && MsSpeechManager.getRegion().isNotEmpty()
}
