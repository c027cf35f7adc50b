/*
 * AnalyticsManager is a singleton that passes log lines at four levels straight to MPLogger and
 * turns business events into one info line under the BizEvent tag. trackEvent stamps the current
 * time and builds a parameter map. buildEventParams merges the caller's extras with fixed keys.
 * calculateCostTime adds elapsed-time fields from start times kept in the shared timestamps map. A
 * start event must therefore be tracked before its matching end-type event for a cost field to
 * appear, and setDeviceSN must run first for device_sn to be attached.
 */
package com.melvonex.antling.analytics

import com.mpaas.mas.adapter.api.MPLogger

object AnalyticsManager {
    private const val TAG = "AnalyticsManager"
    private const val BIZ_EVENT_TAG = "BizEvent"

    /**
     * logLocal writes at info level, so "local" refers only to the name; it shares the same
     * MPLogger sink as the other three helpers.
     */
    fun logLocal(tag: String, message: String) {
        MPLogger.info(tag, message)
    }

    fun logDebug(tag: String, message: String) {
        MPLogger.debug(tag, message)
    }

    fun logWarn(tag: String, message: String) {
        MPLogger.warn(tag, message)
    }

    fun logError(tag: String, message: String) {
        MPLogger.error(tag, message)
    }

    /**
     * Output looks like "[BIZ_EVENT] bizType=AIChat, eventId=dialog_end, params={k=v,
     * biz_type=AIChat, timestamp=…}". The params appear in the map's iteration order: caller
     * extras first, then the fixed keys, then any cost key.
     */
    fun trackEvent(bizType: String, eventId: String, extParam: Map<String, String>?) {
        val timestamp = System.currentTimeMillis()
        val params = buildEventParams(bizType, eventId, timestamp, extParam)
        val paramsStr = params.entries.joinToString(", ") { "${it.key}=${it.value}" }
        MPLogger.info(BIZ_EVENT_TAG, "[BIZ_EVENT] bizType=$bizType, eventId=$eventId, params={$paramsStr}")
    }

    /**
     * Holds at most two keys, dialog_start and ws_start. They live for the life of the process
     * until removed by a closing dialog event or by one of the clear methods.
     */
    private val timestamps = mutableMapOf<String, Long>()

    /**
     * An empty value means device_sn is left out of event params.
     */
    private var deviceSN: String = ""

    object DialogTriggerSource {
        const val user_button = "user_button"
        const val VAD = "vad"
        const val VAD_OFF = "vad off"
        const val VAD_ON = "vad on"
    }

    object DialogErrorSource {
        const val SESSION_ERROR = "session_error"
        const val WS_ERROR = "WS_ERROR"
    }

    object WSFailReason {
        const val ws_error = "WebSocket 连接错误"
        const val session_error = "Session 创建错误"
        const val token_fetch_fail = "Token 获取失败"
    }

    object ASRTrigger {
        const val ASR_RECOGNIZING = "onResponseAsrRecognizing"
        const val ASR_RECOGNIZED = "onResponseAsrRecognized"
        const val TEXT_DELTA = "onResponseTextDelta"
        const val RESPONSE_BYTE = "onResponseByte"

    }

    object BizType {
        const val kAntdtBizAIChat = "AIChat"
        const val kAntdtBizTranslate = "Translate"
        const val kAntdtBizDeviceConnect = "DeviceConnect"
    }

    /**
     * Only the dialog ids and ws_connect_start/success trigger cost fields in calculateCostTime.
     * Every other id is logged with just the base params.
     */
    object EventId {
        const val kAntdtEventDialogStart = "dialog_start"
        const val kAntdtEventDialogError = "dialog_error"
        const val kAntdtEventDialogTimeout = "dialog_timeout"
        const val kAntdtEventDialogFirstResponse = "dialog_first_response"
        const val kAntdtEventDialogEnd = "dialog_end"
        const val kAntdtEventDialogInterrupt = "dialog_interrupt"

        const val kAntdtEventWsConnectStart = "ws_connect_start"
        const val kAntdtEventWsConnectSuccess = "ws_connect_success"
        const val kAntdtEventWsConnectFail = "ws_connect_fail"

        const val kAntdtEventVadInitFail = "vad_init_fail"

        const val kAntdtBleConnectStart = "ble_connect_start"
        const val kAntdtBleConnectSuccess = "ble_connect_success"

        const val kAntdtEventAudioLastFrameSent = "audio_last_frame_sent"
        const val kAntdtEventAudioFirstFrameSent = "audio_first_frame_sent"
        const val kAntdtEventAsrFirstRecognizing = "asr_first_recognizing"
        const val kAntdtEventAsrRecognized = "asr_recognized"
        const val kAntdtEventAiFirstTextDelta = "ai_first_text_delta"
        const val kAntdtEventTtsFirstFrame = "tts_first_frame"
    }

    fun setDeviceSN(sn: String) {
        deviceSN = sn
        logLocal(TAG, "[Analytics] 设备序列号已设置：$sn")
    }

    fun getDeviceSN(): String = deviceSN

    /**
     * toMutableMap copies extParam, so the caller's map is not changed. If the extras already
     * contain biz_type or timestamp, those values are overwritten by the fixed ones.
     */
    private fun buildEventParams(
        bizType: String,
        eventId: String,
        timestamp: Long,
        extParam: Map<String, String>?
    ): Map<String, String> {
        val params = extParam?.toMutableMap() ?: mutableMapOf()
        params["biz_type"] = bizType
        params["timestamp"] = timestamp.toString()

        if (deviceSN.isNotEmpty()) {
            params["device_sn"] = deviceSN
        }

        calculateCostTime(eventId, timestamp, params)

        return params
    }

    /**
     * Example: dialog_start at 1000, dialog_first_response at 1350, dialog_end at 4000. The first
     * response gets first_response_cost_ms=350 and leaves the start in place. dialog_end gets
     * total_cost_ms=3000 and removes the start. A later end, timeout, error or interrupt before
     * the next dialog_start then gets no cost field. A repeated dialog_start overwrites the
     * earlier start time.
     */
    private fun calculateCostTime(eventId: String, timestamp: Long, params: MutableMap<String, String>) {
        when (eventId) {
            EventId.kAntdtEventDialogStart -> {
                timestamps[EventId.kAntdtEventDialogStart] = timestamp
            }
            EventId.kAntdtEventDialogFirstResponse -> {
                val startTime = timestamps[EventId.kAntdtEventDialogStart]
                if (startTime != null) {
                    val costMs = timestamp - startTime
                    params["first_response_cost_ms"] = costMs.toString()
                }
            }
            EventId.kAntdtEventDialogEnd -> {
                val startTime = timestamps[EventId.kAntdtEventDialogStart]
                if (startTime != null) {
                    val costMs = timestamp - startTime
                    params["total_cost_ms"] = costMs.toString()
                    timestamps.remove(EventId.kAntdtEventDialogStart)
                }
            }
            EventId.kAntdtEventDialogTimeout -> {
                val startTime = timestamps[EventId.kAntdtEventDialogStart]
                if (startTime != null) {
                    val costMs = timestamp - startTime
                    params["timeout_cost_ms"] = costMs.toString()
                    timestamps.remove(EventId.kAntdtEventDialogStart)
                }
            }
            EventId.kAntdtEventDialogError -> {
                val startTime = timestamps[EventId.kAntdtEventDialogStart]
                if (startTime != null) {
                    val costMs = timestamp - startTime
                    params["error_cost_ms"] = costMs.toString()
                    timestamps.remove(EventId.kAntdtEventDialogStart)
                }
            }
            EventId.kAntdtEventDialogInterrupt -> {
                val startTime = timestamps[EventId.kAntdtEventDialogStart]
                if (startTime != null) {
                    val costMs = timestamp - startTime
                    params["interrupt_cost_ms"] = costMs.toString()
                    timestamps.remove(EventId.kAntdtEventDialogStart)
                }
            }
            // It is stored under "ws_start" rather than the event id and is never removed here. A
            // second ws_connect_success is therefore still measured from the same start, and
            // ws_connect_fail gets no cost field at all.
            EventId.kAntdtEventWsConnectStart -> {
                timestamps["ws_start"] = timestamp
            }
            EventId.kAntdtEventWsConnectSuccess -> {
                val startTime = timestamps["ws_start"]
                if (startTime != null) {
                    val costMs = timestamp - startTime
                    params["cost_ms"] = costMs.toString()
                }
            }
        }
    }

    /**
     * Drops both the dialog and WebSocket start times. clearDialogTimestamps below keeps ws_start.
     */
    fun clearTimestamps() {
        timestamps.clear()
        logDebug(TAG, "clearTimestamps: 时间戳缓存已清理")
    }

    fun clearDialogTimestamps() {
        timestamps.remove(EventId.kAntdtEventDialogStart)
        logDebug(TAG, "clearDialogTimestamps: 对话时间戳已清理")
    }

    /**
     * Returns the object itself, so calling it is the same as using AnalyticsManager directly.
     */
    fun getInstance(): AnalyticsManager = this
}
