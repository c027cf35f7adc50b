package com.ant.glasses.sdk.model

/**
 * 关键词唤醒
 * @param keywords 关键词列表
 */
data class KeywordAwake(
    val keywords: List<String>
)
