/*
 * Common server response contract: success flag, optional code and message, serializable payload.
 */
package com.melvonex.antling.service.rpc

import java.io.Serializable

/**
 * 服务端 API 通用响应。
 */
abstract class RpcResponse<T : Serializable> : Serializable {
    abstract val success: Boolean
    abstract val code: Int?
    abstract val message: String?
    abstract val data: T?
}
