package com.melvonex.antling.event

/**
 * 通用通知事件数据类
 * @param title 通知标题
 * @param content 通知内容
 * @param action 通知动作类型
 */
data class NotificationEvent(
    val title: String,
    val content: String,
    val action: String? = null
)
