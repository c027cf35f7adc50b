package com.melvonex.antling.util

import com.melvonex.antling.bailing.Bailingual

/**
 * UI 语言映射器：提供当前系统语言对应的语言类型
 */
object UILanguageMapper {

    /** 当前用于 UI 渲染的语言类型 */
    val languageType: Bailingual.LanguageType = LanguageUtils.getSystemLanguageType()

    /**
     * 是否使用中文
     */
    fun isChinese(): Boolean =
        languageType == Bailingual.LanguageType.CHINESE
}
