package com.melvonex.antling.aichat

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.LifecycleService
import com.blankj.utilcode.util.ToastUtils
import com.melvonex.antling.analytics.AnalyticsManager
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.config.EnvironmentConfig
import com.melvonex.antling.model.DeltaObj
import com.melvonex.antling.util.PerfTimer
import com.google.gson.Gson
import com.mpaas.asr.utils.AgentResponseCallBackListener
import com.mpaas.asr.utils.VoiceAgent
import com.mpaas.mas.adapter.api.MPLogger
import okio.ByteString
import org.json.JSONObject

// This file holds part of the class VoiceChatService: the wiring of the voice agent's
// callbacks, which turn recognition, response and error events into chat messages.
// Members used here but declared in other parts of the class:
//   private fun addMessageToHistory(message: ChatMessage)
//   private fun updateMessage(message: ChatMessage)
//   private fun handleIntent(intent: String): QuestionType
//   private fun stopAnswer()
//   private fun createSession()
//   private fun playAudio(audioData: ByteArray)
//   private fun saveServerAudioRecord(audioUrl: String, queryText: String)
//   private fun startCountDown()
//   private fun cancelCountDown()
//   private fun isWearDetectionEnabled(): Boolean
class VoiceChatService : LifecycleService() {

    companion object {
        private const val TAG = "GLASS_VoiceChatService"
    }

    // 回调接口
    interface FragmentCallback {
        fun onNewMessage(message: ChatMessage)
        fun onMessageUpdated(message: ChatMessage)
        fun onChatHistorySync(history: List<ChatMessage>)
        fun onListener(isListener: Boolean)
        fun onShowLoading(isShow: Boolean)
        fun onMsgToast(msg: String)
        fun setHintString(awakeKey: String)
    }

    /**
     * Null when no fragment is attached, and calls are then skipped.
     */
    private var fragmentCallback: FragmentCallback? = null

    private var voiceAgent: VoiceAgent? = null
    private val gson = Gson()
    private var isConnected = false
    private var isCloseWsByUser = false
    private var isCreatingConnection = false
    private var isTalking = false
    private var wsIsConnected = false
    /**
     * Main-thread handler. Agent callbacks post UI work and chatHistory changes through it.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private var lastToastTime = 0L
    /**
     * Minimum time in milliseconds between the connect and disconnect toasts.
     */
    private val toastInterval = 2000L // 2秒间隔
    private var isFirstResponseByte = false

    // 对话历史和AI响应构建器
    private val chatHistory = mutableListOf<ChatMessage>()
    /**
     * Written in onResponseCreated and read in onResponseTextDelta, both agent callbacks.
     */
    @Volatile
    private var isAnswer = false // 是否在应答中
    private val currentAIResponseBuilder = StringBuilder()
    private var currentAIResponseId: String? = null
    private var mQuestionType: QuestionType? = null

    // 佩戴检测状态
    private var isOnWear: Boolean = false

    /**
     * 设置AgentResponse回调监听器
     */
    private fun setAgentResponseCallBackListener() {
        voiceAgent?.setAgentResponseCallBackListener(object : AgentResponseCallBackListener {
            override fun onWsConnected() {
                MPLogger.info(TAG, "onWsConnected WebSocket 已连接")
                    PerfTimer.markWsConnectEnd()
                // The session is requested as soon as the socket opens. Readiness comes later in
                // onSessionCreated.
                createSession() // 创建会话
            }

            override fun onSessionCreated(text: String?) {
                MPLogger.info(TAG, "onSessionCreated text: $text")
                // The toast appears only when isConnected is already true, and no more than once
                // per 2000 ms.
                if (isConnected) {
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - lastToastTime >= toastInterval) {
                        mHandler.post {
                            ToastUtils.showShort(
                                Bailingual.getText("ai_chat_toast_service_is_begin", "现在可以开始对话了")
                            )
                        }
                        lastToastTime = currentTime
                    }
                }
                // Marks the session ready. onResponseByte plays audio only while this is true.
                wsIsConnected = true
                // Cleared only here, once the session exists, not when the socket connects.
                isCreatingConnection = false
                AnalyticsManager.getInstance()
                    .trackEvent("AIChat", "ws_connect_success", null)
            }

            override fun onSessionClosed(text: String?) {
                MPLogger.info(TAG, "onSessionClosed closed: $text")
                // Stops any further audio playback until a new session is created.
                wsIsConnected = false
            }

            override fun onSessionError(text: String?) {
                MPLogger.error(TAG, "onSessionError error: $text")
                AnalyticsManager.getInstance().trackEvent(
                    "AIChat",
                    "ws_connect_fail",
                    mapOf(
                        "fail_reason" to "Session 创建错误",
                        "error_msg" to (text ?: "unknown")
                    )
                )
            }

            override fun onResponseRecognizing(text: String) {
                MPLogger.info(TAG, "onResponseRecognizing: $text")
                try {
                    val json = JSONObject(text)
                    // getString throws if "text" or "response_id" is missing. The catch logs the
                    // failure and nothing is posted.
                    val recognizingText = json.getString("text")
                    val eventId = json.getString("response_id")

                    // 只有当APP识别出语音文本时才往下走
                    if (recognizingText.isNotEmpty()) {
                        MPLogger.info(TAG, "识别中：$recognizingText")
                        // 创建正式ID的用户消息
                        val userMessageId = "user_$eventId"

                        // chatHistory is changed on the main thread here, and the fragment
                        // callbacks run there too.
                        mHandler.post {
                            // 同步操作：在主线程处理chatHistory
                            synchronized(currentAIResponseBuilder) {
                                // 查找现有消息
                                var existingIndex = -1
                                // Scans from the end because the utterance being recognized is
                                // normally the newest message.
                                for (i in chatHistory.size - 1 downTo 0) {
                                    val msg = chatHistory[i]
                                    if (msg.id == userMessageId) {
                                        existingIndex = i
                                        break
                                    }
                                }
                                if (existingIndex >= 0) {
                                    val existingMessage = chatHistory[existingIndex]
                                    val updatedMessage = existingMessage.copy(
                                        content = recognizingText,
                                        timestamp = System.currentTimeMillis()
                                    )
                                    chatHistory[existingIndex] = updatedMessage
                                    fragmentCallback?.onMessageUpdated(updatedMessage)
                                    MPLogger.info(TAG, "更新识别中消息：$recognizingText")
                                } else {
                                    // 创建新的识别中消息
                                    val newMessage = ChatMessage(
                                        id = userMessageId,
                                        content = recognizingText,
                                        type = MessageType.USER,
                                        timestamp = System.currentTimeMillis(),
                                        status = MessageStatus.PENDING
                                    )
                                    chatHistory.add(newMessage)
                                    fragmentCallback?.onNewMessage(newMessage)
                                    MPLogger.info(TAG, "创建新的识别中消息：$recognizingText")
                                    AnalyticsManager.getInstance().trackEvent(
                                        "AIChat",
                                        "asr_first_recognizing",
                                        mapOf("onResponseAsrRecognizing" to "onResponseAsrRecognizing")
                                    )
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    MPLogger.error(TAG, "onResponseRecognizing 解析失败：${e.message}")
                }
            }

            override fun onResponseRecognized(text: String) {
                MPLogger.info(TAG, "onResponseRecognized: $text")
                try {
                    val json = JSONObject(text)
                    val recognized = json.getString("text")
                    // 创建正式ID的用户消息
                    val userMessageId = "user_${json.getString("response_id")}"

                    // 只有当APP识别出语音文本时才往下走
                    if (recognized.isNotEmpty()) {
                        mHandler.post {
                            // 查找现有消息
                            var existingIndex = -1
                            // Same lookup as the recognizing path. If no partial message was
                            // created, a SUCCESS message is added directly.
                            for (i in chatHistory.indices.reversed()) {
                                val msg = chatHistory[i]
                                if (msg.id == userMessageId) {
                                    existingIndex = i
                                    break
                                }
                            }
                            if (existingIndex >= 0) {
                                // 更新现有消息
                                val existingMessage = chatHistory[existingIndex]
                                val updatedMessage = existingMessage.copy(
                                    content = recognized,
                                    timestamp = System.currentTimeMillis(),
                                    status = MessageStatus.SUCCESS
                                )
                                chatHistory[existingIndex] = updatedMessage
                                fragmentCallback?.onMessageUpdated(updatedMessage)
                                fragmentCallback?.onShowLoading(true)
                                // Recognition of a new question stops the countdown started after
                                // the previous answer.
                                cancelCountDown() // 暂停倒计时
                                MPLogger.info(TAG, "识别完成，创建正式用户消息：$recognized")
                            } else {
                                // 创建新的用户消息
                                val newMessage = ChatMessage(
                                    id = userMessageId,
                                    content = recognized,
                                    type = MessageType.USER,
                                    timestamp = System.currentTimeMillis(),
                                    status = MessageStatus.SUCCESS
                                )
                                chatHistory.add(newMessage)
                                fragmentCallback?.onNewMessage(newMessage)
                                fragmentCallback?.onShowLoading(true)
                                cancelCountDown() // 暂停倒计时
                                MPLogger.info(TAG, "识别完成（无临时消息），创建用户消息：$recognized")
                            }
                        }

                        // Tracked once per non-empty recognized result, outside the posted block.
                        AnalyticsManager.getInstance().trackEvent(
                            "AIChat",
                            "asr_recognized",
                            mapOf("onResponseAsrRecognized" to "onResponseAsrRecognized")
                        )
                    }
                } catch (e: Exception) {
                    MPLogger.error(TAG, "onResponseRecognized 解析失败：${e.message}")
                }
            }

            override fun onResponseCreated(text: String?) {
                MPLogger.info(TAG, "onResponseCreated: $text")
                PerfTimer.markAiFirstTokenEnd()

                // 上报事件：dialog_first_response
                val eventId = JSONObject(text).optString("event_id")
                val response_id = JSONObject(text).optString("response_id")
                AnalyticsManager.getInstance().trackEvent(
                    "AIChat",
                    "dialog_first_response",
                    mapOf("event_id" to eventId, "response_id" to response_id)
                )
                // The flag must be set and the builder cleared before any delta of this response
                // arrives, so the first delta opens a new message instead of appending to the
                // previous one.
                isAnswer = true
                currentAIResponseBuilder.clear()
                // 解析服务端返回的音频文件URL
                try {
                    val json = JSONObject(text)
                    val intent = json.optString("intent")
                    val responseText = json.optString("text", "") // 对应请求中的query_text

                    // 仅在预发环境保存服务端返回的音频URL
                    if (EnvironmentConfig.isPreEnv()) {
                        val audioUrl = json.optString("audio_file_url", "")
                        if (audioUrl.isNotEmpty()) {
                            MPLogger.info(TAG, "onResponseCreated 收到服务端音频文件URL: $audioUrl")
                            saveServerAudioRecord(audioUrl, responseText)
                        }
                    }

                    // Defaults to OTHER_ISSUE when intent is missing or empty. The first delta
                    // reads this value, so it must be set here before text arrives.
                    mQuestionType = QuestionType.OTHER_ISSUE
                    val questionTypeCache = System.currentTimeMillis().toString()
                    if (!TextUtils.isEmpty(intent)) {
                        mQuestionType = handleIntent(intent)
                    }
                    // Command intents hide the loading state that onResponseRecognized showed,
                    // posted to the main thread like the other UI calls.
                    if (mQuestionType == QuestionType.COMMAND_ISSUE) {
                        MPLogger.info(TAG, "COMMAND_ISSUE onShowLoading(false)")
                        mHandler.post {
                            fragmentCallback?.onShowLoading(false)
                        }
                    }
                } catch (e: Exception) {
                    MPLogger.error(TAG, "onResponseCreated 解析失败：${e.message}")
                }
            }

            override fun onResponseCanceled(text: String?) {
                MPLogger.info(TAG, "onResponseCanceled: $text")
                // 上报事件：dialog_interrupt
                AnalyticsManager.getInstance().trackEvent(
                    "AIChat",
                    "dialog_interrupt",
                    null
                )
            }

            override fun onResponseTextDelta(text: String?) {
                MPLogger.info(TAG, "onResponseTextDelta: $text")
                try {
                    val deltaObj = gson.fromJson(text, DeltaObj::class.java)
                    val delta = deltaObj.delta
                    MPLogger.info(TAG, "解析 delta: $delta, isAnswer=$isAnswer")
                    
                    // This lock is shared with the recognizing path, which edits chatHistory under
                    // the same lock on the main thread, while this lookup runs on the callback
                    // thread.
                    synchronized(currentAIResponseBuilder) {
                        // isAnswer is set true by onResponseCreated, so here true means no delta
                        // has arrived yet for the current response. The first delta takes the else
                        // branch and starts a new AI message; every later delta appends to it.
                        if (!isAnswer) {
                            // The builder keeps every delta, even when the message is not yet in
                            // chatHistory because its add is still queued on the main thread. The
                            // next delta that finds the message then carries the whole text so
                            // far.
                            currentAIResponseBuilder.append(delta)
                            val content = currentAIResponseBuilder.toString()
                            val lastAIMessage = chatHistory.lastOrNull { 
                                it.type == MessageType.AI && it.id == currentAIResponseId 
                            }

                            MPLogger.info(TAG, "获取最后一条 AI 消息：${lastAIMessage != null}, content=${lastAIMessage?.content}, builderLength=${content.length}")

                            if (lastAIMessage != null) {
                                val updatedMessage = lastAIMessage.copy(content = content)
                                MPLogger.info(TAG, "更新 AI 消息：$content")
                                mHandler.post {
                                    updateMessage(updatedMessage)
                                }
                            }
                        } else {
                            // The id comes from the clock at the first delta, and later deltas
                            // match the message by this id.
                            currentAIResponseId = System.currentTimeMillis().toString()
                            currentAIResponseBuilder.clear()
                            currentAIResponseBuilder.append(delta)
                            // If delta is null, this throws before isAnswer is cleared. The catch
                            // logs it, and the next delta tries again to create the message.
                            val content = delta!!
                            val chatMessage = ChatMessage(
                                id = currentAIResponseId!!,
                                content = content,
                                type = MessageType.AI,
                                timestamp = System.currentTimeMillis(),
                                questionType = mQuestionType
                            )
                            MPLogger.info(TAG, "第一次创建 AI 消息，content=$content, id=$currentAIResponseId")
                            isAnswer = false
                            mHandler.post {
                                addMessageToHistory(chatMessage)
                            }
                            // 上报事件：ai_first_text_delta
                            AnalyticsManager.getInstance().trackEvent(
                                "AIChat",
                                "ai_first_text_delta",
                                mapOf("onResponseTextDelta" to "onResponseTextDelta")
                            )
                        }
                    }
                } catch (e: Exception) {
                    MPLogger.error(TAG, "onResponseTextDelta 解析失败：${e.message}")
                }
            }

            override fun onResponseTextDone(text: String?) {
                MPLogger.info(TAG, "onResponseTextDone: $text")
                // 还是用onResponseTextDelta，这个不理他
            }

            override fun onResponseAudioDone(text: String?) {
                MPLogger.info(TAG, "onResponseAudioDone: $text")
                // 上报事件：dialog_end
                isFirstResponseByte = true
                AnalyticsManager.getInstance().trackEvent(
                    "AIChat",
                    "dialog_end",
                    null
                )
            }

            override fun onResponseDone(text: String?) {
                MPLogger.info(TAG, "onResponseDone: $text")
                // 延迟1.5秒再开启倒计时
                mHandler.postDelayed({
                    startCountDown()
                }, 1500)
            }

            override fun onResponseByte(byteString: ByteString?) {
                // 打印返回的音频
                MPLogger.info(TAG, "onResponseByte: bytes.size = ${byteString?.size}")
                // 佩戴规则：仅当开关开启且处于未佩戴状态时，屏蔽
                val blockedByWear = (isOnWear==false) && isWearDetectionEnabled()
                // Audio is dropped while the user is talking or after the session has closed.
                // Chunks are not queued for later.
                if (byteString != null
                    && !isTalking
                    && !blockedByWear
                    && wsIsConnected){
                    playAudio(byteString.toByteArray())
                }
                //上报音频首帧
                if(isFirstResponseByte){
                    AnalyticsManager.getInstance().trackEvent(
                        "AIChat",
                        "tts_first_frame",
                        mapOf("onResponseByte" to "onResponseByte")
                    )
                    isFirstResponseByte = false
                }

            }

            override fun onError(error: String) {
                MPLogger.error(TAG, "onError: $error")
                val currentTime = System.currentTimeMillis()
                // Shares lastToastTime with onSessionCreated, so toasts are at least 2000 ms
                // apart. stopAnswer runs only inside this window check. For example, a session
                // toast at t=1000 and an error at t=2500 skips both the toast and stopAnswer.
                if (currentTime - lastToastTime >= toastInterval) {
                    mHandler.post {
                        stopAnswer()
                        // 主动关闭连接时，不显示Toast
                        if (!isCloseWsByUser) {
                            ToastUtils.showShort(
                                Bailingual.getText("ai_chat_toast_service_is_disconnected", "AI语音服务已断开")
                            )
                        }
                    }
                    lastToastTime = currentTime
                }
                // 上报事件：dialog_error
                // 上报事件：ws_connect_fail
                val eventName = if (wsIsConnected) "dialog_error" else "ws_connect_fail"
                AnalyticsManager.getInstance().trackEvent(
                    "AIChat",
                    eventName,
                    mapOf(
                        "error_msg" to error,
                        "error_source" to if (wsIsConnected) "session_error" else "WS_ERROR"
                    )
                )
                wsIsConnected = false
            }
        })
    }
}
