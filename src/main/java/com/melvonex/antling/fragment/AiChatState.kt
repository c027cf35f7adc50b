package com.melvonex.antling.fragment

/**
 * AI 对话流程中的状态定义。
 *
 * 每个状态包含一个状态码（stateCode）以及一个状态描述（description）。
 *
 * @param stateCode  唯一状态码
 * @param description 人类可读描述
 */
enum class AiChatState(
    /**
     * 状态码。
     */
    val stateCode: String,
    /**
     * 状态描述。
     */
    val description: String
) {
    /**
     * fromStateCode looks states up by stateCode, so each code must stay distinct.
     */
    INITIALIZED("initialized", "初始化"),

    CONNECTING("connecting", "连接中"),

    WAITING_WAKEUP("waiting_wakeup", "等待唤醒"),

    IDLE("idle", "等待用户输入"),

    SPEAKING("speaking", "语音输入中"),

    WAITING_RESPONSE("waiting_response", "等待响应"),

    RESPONDING("responding", "AI响应中"),

    PLAYING("playing", "语音播放中"),

    PLAYBACK_FINISHED("playback_finished", "音频播放完成"),

    CANCELED("canceled", "响应被取消"),

    ERROR("error", "异常错误状态");

    companion object {
        /**
         * Reverse lookup a state by its state code.
         *
         * @param stateCode the `stateCode` value
         * @return the matched enum, or `null` when nothing matches
         */
        fun fromStateCode(stateCode: String): AiChatState? {
            // Exact, case-sensitive scan over all entries; an unknown code returns null instead of
            // throwing as valueOf would.
            for (state in entries) {
                if (state.stateCode == stateCode) {
                    return state
                }
            }
            return null
        }
    }
}
