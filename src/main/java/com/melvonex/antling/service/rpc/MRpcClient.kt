package com.melvonex.antling.service.rpc

import android.content.Context
import com.alipay.mobile.common.rpc.RpcInvokeContext
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.framework.service.common.RpcService
import com.melvonex.antling.config.EnvironmentConfig
import com.melvonex.antling.service.ElAgent_glassesClient
import com.mpaas.mas.adapter.api.MPLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * RPC 客户端封装类（单例）
 *
 * 负责初始化和管理 RPC 服务的生命周期，提供统一的 RPC 客户端访问入口。
 * 封装了 MPaaS RpcService 的获取、代理创建、请求上下文配置等底层细节。
 *
 * 功能特性：
 * - 单例模式管理 RPC 客户端实例
 * - 自动从 EnvironmentConfig 读取认证信息
 * - 提供同步和异步调用支持
 * - 统一的错误处理和日志记录
 * - 初始化状态检查
 */
object MRpcClient {

    const val TAG = "RpcClient"

    /**
     * 默认超时时间
     */
    private const val DEFAULT_TIMEOUT = 60000L

    /**
     * RPC 客户端代理实例
     */
    private var rpcClient: ElAgent_glassesClient? = null

    /**
     * 初始化标志
     */
    private var isInitialized = false


    /**
     * 初始化 RPC 客户端
     *
     * 在 Application 启动时调用，必须在使用 RPC 前初始化。
     * 从 MPaaS 框架获取 RpcService，创建代理并配置认证信息。
     *
     */
    fun init(context: Context) {
        // After a successful init, further calls only log a warning and change nothing.
        if (isInitialized) {
            MPLogger.warn(TAG, "RpcClient 已经初始化过")
            return
        }

        try {
            // 从 LauncherApplicationAgent 获取 RpcService
            val rpcServiceObj = LauncherApplicationAgent
                .getInstance()
                .microApplicationContext
                .findServiceByInterface(RpcService::class.java.name)
            // If the service lookup returns null or another type, this cast throws and the catch
            // below logs it.
            val rpcService = rpcServiceObj as RpcService

            // 创建 RPC 客户端代理
            rpcClient = rpcService.getRpcProxy(ElAgent_glassesClient::class.java)

            // 获取请求上下文并配置
            val rpcInvokeContext = rpcService.getRpcInvokeContext(rpcClient)
            // Timeout is 60000 ms, that is 60 seconds, for every call made through this proxy.
            rpcInvokeContext.setTimeout(DEFAULT_TIMEOUT)
            // Header values are read once here, so later changes in EnvironmentConfig are not sent
            // until a fresh init.
            rpcInvokeContext.requestHeaders = mutableMapOf(
                "X-API-Key" to EnvironmentConfig.xApiKey,
                "X-Tenant-Code" to EnvironmentConfig.xTenantCode
            )

            // The flag is set only after every step succeeds, so a failed init leaves it false and
            // init can be called again.
            isInitialized = true

            MPLogger.info(TAG, "RpcClient 初始化成功")

        } catch (e: Exception) {
            MPLogger.error(TAG, "RpcClient 初始化失败: ${e.message}", e)
        }
    }

    /**
     * 获取 RPC 客户端实例
     *
     * @return RPC 客户端代理
     * @throws IllegalStateException 如果未初始化
     */
    @Throws(RpcException::class)
    fun getClient(): ElAgent_glassesClient {
        checkInitialized()
        return rpcClient ?: throw RpcException("RPC 客户端未初始化")
    }

    /**
     * 同步调用 RPC（使用默认超时时间）
     *
     * @param block RPC 调用逻辑
     * @return 调用结果
     * @throws RpcException 如果调用失败或未初始化
     */
    @Throws(RpcException::class)
    fun <T> call(block: ElAgent_glassesClient.() -> T): T {
        // This check runs outside the try, so a missing init reaches the caller as
        // IllegalStateException, not wrapped in RpcException.
        checkInitialized()

        return try {
            val client = rpcClient ?: throw RpcException("RPC 客户端未初始化")
            val result = client.block()

            // 检查 result 对象的 success 字段
            if (result is com.melvonex.antling.service.model.result && result.success != true) {
                MPLogger.warn(
                    TAG,
                    "RPC 调用失败：code=${result.code}, message=${result.resultMessage}"
                )
            }

            result

        } catch (e: RpcException) {
            throw e
        } catch (e: Exception) {
            MPLogger.error(TAG, "RPC 调用异常：${e.message}", e)
            throw RpcException("RPC 调用失败：${e.message}", e)
        }
    }

    /**
     * 异步调用 RPC（在 IO 线程池中执行，使用默认超时时间）
     *
     * @param block RPC 调用逻辑
     * @return 调用结果
     * @throws RpcException 如果调用失败或未初始化
     */
    suspend fun <T> asyncCall(block: suspend ElAgent_glassesClient.() -> T): T =
        withContext(Dispatchers.IO) {
            checkInitialized()

            try {
                val client = rpcClient ?: throw RpcException("RPC 客户端未初始化")
                val result = client.block()

                // 检查 result 对象的 success 字段
                if (result is com.melvonex.antling.service.model.result && result.success != true) {
                    MPLogger.warn(
                        TAG,
                        "RPC 调用失败：code=${result.code}, message=${result.resultMessage}"
                    )
                }

                result

            } catch (e: RpcException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                MPLogger.error(TAG, "RPC 调用异常：${e.message}", e)
                // CancellationException is rethrown above, so only other failures are wrapped
                // as RpcException here.
                RpcException("RPC 调用失败：${e.message}", e).let { throw it }
            }
        }

    /**
     * 安全调用 RPC（捕获异常并返回 null）
     *
     * @param block RPC 调用逻辑
     * @return 调用结果，失败返回 null
     */
    fun <T> safeCall(block: ElAgent_glassesClient.() -> T): T? {
        return try {
            call(block)
        } catch (e: Exception) {
            MPLogger.error(TAG, "RPC 调用失败：${e.message}", e)
            null
        }
    }

    /**
     * 安全异步调用 RPC（捕获异常并返回 null）
     *
     * @param block RPC 调用逻辑
     * @return 调用结果，失败返回 null
     */
    suspend fun <T> safeAsyncCall(block: suspend ElAgent_glassesClient.() -> T): T? {
        // This also catches the IllegalStateException from an uninitialized client, so it
        // yields null; CancellationException is rethrown.
        return try {
            asyncCall(block)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            MPLogger.error(TAG, "RPC 调用失败：${e.message}", e)
            null
        }
    }

    /**
     * 检查是否已初始化
     *
     * @throws IllegalStateException 如果未初始化
     */
    private fun checkInitialized() {
        if (!isInitialized) {
            throw IllegalStateException(
                "RpcClient 未初始化，请先在 Application.onCreate() 中调用 RpcClient.init(context)"
            )
        }
    }

}
