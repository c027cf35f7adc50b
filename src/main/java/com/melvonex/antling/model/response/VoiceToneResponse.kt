package com.melvonex.antling.model.response

/**
 * 音色列表查询的响应体
 */
data class VoiceToneResponse(
    val resultList: List<VoiceToneItem>,    // 数据列表
    val resultCode: String,                 // 结果码
    val resultMsg: String,                  // 结果信息
    val traceId: String,                    // 链路id
    val success: Boolean                    // 是否查询成功, true 成功
)
