/*
 * Holds the content of one guide page: an image, title texts, an indicator, an optional tips
 * image, AI chat examples and a Lottie animation path.
 */
package com.melvonex.antling.model

/**
 * Optional fields default to 0, an empty string or an empty list.
 */
data class GuidePage(
    val imageRes: Int,
    var title: String,
    var subtitle: String,
    var description: String,
    var indicator: String,
    var titleIconRes: Int, // 图标资源ID
    var extraHint: String = "", // 额外提示文本
    var tryTitle: String = "", // tips标题文本
    val tryImage: Int = 0, // tips展示图片
    val videoStopImage: Int = 0, // 打开视频时文案消失图片
    var videoStatus: String = "",
    val aiChatExamples: List<AIChatExample> = emptyList(), // AI聊天示例列表
    val lottieAnimPath:String = ""
)
