package com.melvonex.antling.model

import java.io.Serializable

// 定义图片数据模型
data class ImageItem(
    val id: String,
    val imageUrl: String?, // 图片URL，可以为空
    val mediaFile: MediaFile?,
    val date: String,
    val createTime: Long,
    val groupId: Int=0, // 分组ID，默认为0
    var isSelected: Boolean = false // 用于标记是否被选中
) : Serializable
