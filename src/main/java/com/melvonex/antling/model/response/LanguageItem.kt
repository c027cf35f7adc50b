/*
 * Holds one language entry: its display names and its code.
 */
package com.melvonex.antling.model.response

data class LanguageItem(
    val name: String,       // 中文语言名称
    val nameEn: String,     // 英文语言名称
    val code: String        // 语言编码
)
