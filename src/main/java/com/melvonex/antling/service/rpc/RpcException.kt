package com.melvonex.antling.service.rpc

/**
 * RPC 调用异常
 */
class RpcException(message: String, cause: Throwable? = null) : Exception(message, cause)
