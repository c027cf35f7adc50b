package com.melvonex.antling.event

/**
 * 登录状态事件数据类
 * @param isLoggedIn 是否已登录
 * @param userId 用户ID
 */
data class LoginStatusEvent(
    val isLoggedIn: Boolean,
    val userId: String? = null
)
