package com.melvonex.antling.event

/**
 * 语言设置变更事件
 * @param isChanged 是否已更新
 */
data class ChangeLanguageSettingEvent (
    val isChanged: Boolean
)
