/*
 * Describes one voice tone entry in a tone list.
 */
package com.melvonex.antling.model.response

/**
 * Only isSelected is a var, starting false, so selection can be toggled on the item itself; id may
 * be omitted when constructing.
 */
data class VoiceToneItem(
    val name: String,                                   // 完整名称
    val voice: String,                                  // 音色模型
    val source: String,                                 // 音色来源
    val type: String,                                   // 音色类型
    val gender: String,                                 // 男女声腔
    val id: String = "",                                // id
    var isSelected: Boolean = false                     // 是否选中
)
