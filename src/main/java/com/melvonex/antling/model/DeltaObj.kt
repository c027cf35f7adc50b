package com.melvonex.antling.model

/**
 * 流式回答的一段增量文本（response.text.delta）
 */
data class DeltaObj(
    val delta: String? = null
)
