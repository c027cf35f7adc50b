package com.melvonex.antling.event

/**
 * 注册服务状态回调
 */
data class RegistServiceCallback(
    val isRegist: Boolean
)
