package com.melvonex.antling.aichat

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioTrack
import android.os.Binder
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Base64
import androidx.lifecycle.LifecycleService
import com.ant.glasses.Constants
import com.melvonex.antling.analytics.AnalyticsManager
import com.melvonex.antling.model.ServerAudioRecord
import com.mpaas.asr.utils.VoiceAgent
import com.mpaas.mas.adapter.api.MPLogger
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VoiceChatService : LifecycleService() {

    companion object {
        private const val TAG = "GLASS_VoiceChatService"

        @Volatile
        private var instance: VoiceChatService? = null

        fun getInstance(): VoiceChatService {
            // Throws until the instance is set. Use isRunning() to check first.
            return instance ?: throw IllegalStateException("VoiceChatService 未启动")
        }

        fun isRunning(): Boolean = instance != null
    }

    // ==================== Binder ====================

    inner class LocalBinder : Binder() {
        fun getService(): VoiceChatService = this@VoiceChatService
    }

    // ==================== Fragment 回调接口 ====================

    interface FragmentCallback {
        fun onNewMessage(message: ChatMessage)
        fun onMessageUpdated(message: ChatMessage)
        fun onChatHistorySync(history: List<ChatMessage>)
        fun onMsgToast(msg: String?)
        fun onShowLoading(isShow: Boolean)
        fun setHintString(awakeKey: String?)
        fun onListener(isListener: Boolean)
    }


    private val mHandler = Handler(Looper.getMainLooper())
    // Audio
    private var audioTrack: AudioTrack? = null
    private var isPlayingAudio = false // Whether audio is currently playing
    private var isReceivingAudioStream = false // Whether audio stream is being received

    // Audio playback monitor
    private var audioPlayMonitorJob: Job? = null
    private val monitorScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Added to BUFFER_CLEAR_WAIT_MS, at least 2000 ms pass after the last chunk before
     * AudioPlaybackComplete.
     */
    private val AUDIO_STREAM_TIMEOUT_MS = 1500L  // Audio stream timeout threshold: no data within it means stream ended
    private val BUFFER_CLEAR_WAIT_MS = 500L      // Wait time after buffer clear to ensure hardware playback is complete

    // Parameters passed with sendIntent
    private var payloadType: String? = null
    private var prompt: String? = null

    // STT
    internal var voiceAgent: VoiceAgent? = null
    internal var isTalking: Boolean = false // Whether currently speaking

    // Audio
    private var audioFileOutputStream: FileOutputStream? = null
    private var lastPlayAudioTime: Long = 0L // Last audio stream reception time

    private val fileWriteLock = Any() // File write lock to ensure file write operation atomicity

    // Idle countdown: when it finishes, the continuous conversation is stopped
    // Note: CountDownTimer callbacks execute on main thread
    private var countDownTimer: CountDownTimer? = null
    /**
     * The countdown length comes from Config. onTick only logs each second.
     */
    private val totalTime = Config.NO_SPEAK_EXIT_TIME // Total countdown time
    private val interval = 1000L // Update interval (1 second)


    // ==================== Audio Playback Monitor ====================

    private fun startAudioPlayMonitor() {
        // 先取消之前的监控任务
        audioPlayMonitorJob?.cancel()

        audioPlayMonitorJob = monitorScope.launch {
            try {
                // 检测音频流是否结束
                delay(AUDIO_STREAM_TIMEOUT_MS)
                // This check alone decides that the stream has ended. Example: the last chunk
                // arrives at t=0 and the monitor starts at t=100. The check runs at t=1600, sees a
                // 1600 ms gap, and completion is posted at t=2100.
                val timeSinceLastPlay = System.currentTimeMillis() - lastPlayAudioTime

                // 判断音频流是否已经结束
                if (timeSinceLastPlay <= AUDIO_STREAM_TIMEOUT_MS) {
                    // 音频流进行中
                    MPLogger.debug(TAG, "有新数据到达，时间差 ${timeSinceLastPlay}ms，继续监控")
                    // Returning here leaves both flags set. Nothing re-checks until this method is
                    // called again.
                    return@launch
                }

                // 音频流已结束
                MPLogger.debug(TAG, "音频流结束，距离上次调用已过 ${timeSinceLastPlay}ms")
                // Receiving ends as soon as the gap is seen, but playing stays true until the
                // extra buffer wait has passed.
                isReceivingAudioStream = false

                // 等待缓冲区清空
                if (BUFFER_CLEAR_WAIT_MS > 0) {
                    delay(BUFFER_CLEAR_WAIT_MS)
                }

                // 缓冲区已清空，音频播放完成
                isPlayingAudio = false
                MPLogger.debug(TAG, "音频播放完成，缓冲区已清空")

                // 通知界面音频播放完成
                postEvent(VoiceChatEvent.AudioPlaybackComplete)

                // 音频播放完成，启动倒计时（新对话开始等待）
                MPLogger.info(TAG, "[countDown] 音频播放完成，启动倒计时")
                startCountDown()
            } catch (e: CancellationException) {
                // 监控任务被取消，不做处理
            } catch (e: Exception) {
                MPLogger.error(TAG, "音频播放监控异常：${e.message}")
                isPlayingAudio = false
                isReceivingAudioStream = false

                // 监控出错，也启动倒计时
                MPLogger.info(TAG, "[countDown] 音频播放监控异常，启动倒计时")
                startCountDown()
            }
        }
    }

    // ==================== Stop Playback ====================


    /**
     * Stop audio playback and cancel the playback monitor
     */
    private fun stopAudio() {
        try {
            // The track is stopped only while playing and is kept for reuse. releaseAudioTrack is
            // what frees it.
            if (audioTrack?.playState == AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack?.stop()
                MPLogger.debug(TAG, "AudioTrack 已停止")
            }
            isPlayingAudio = false
            isReceivingAudioStream = false
            audioPlayMonitorJob?.cancel()
            MPLogger.debug(TAG, "stopAudio 调用完成")
        } catch (e: Exception) {
            MPLogger.error(TAG, "停止播放异常：${e.message}")
        }
    }

    /**
     * Release AudioTrack resources completely
     */
    private fun releaseAudioTrack() {
        try {
            audioPlayMonitorJob?.cancel()
            audioTrack?.apply {
                if (playState == AudioTrack.PLAYSTATE_PLAYING) {
                    stop()
                }
                // Release runs in any play state. The field is then nulled, so the track must be
                // created again before further playback.
                release()
                MPLogger.debug(TAG, "AudioTrack 资源已释放")
            }
            audioTrack = null
            isPlayingAudio = false
            isReceivingAudioStream = false
        } catch (e: Exception) {
            MPLogger.error(TAG, "释放 AudioTrack 资源异常：${e.message}")
        }
    }

    /**
     * Interrupt audio playback
     * User manually stops playback
     */
    fun interruptAudio() {
        // Unlike interruptAudioPlayback, this also records a dialog_interrupt analytics event.
        MPLogger.debug(TAG, "打断音频播放")
        stopAudio()
        audioPlayMonitorJob?.cancel()
        // 通知 VoiceAgent 打断
        voiceAgent?.interrupt()
        // 埋点：对话打断
        AnalyticsManager.getInstance().trackEvent("AIChat", "dialog_interrupt", null)
    }

    /**
     * Interrupt speech playback and send notification to server
     */
    private fun interruptAudioPlayback() {
        MPLogger.debug(TAG, "语音播放打断")
        stopAudio()
        audioPlayMonitorJob?.cancel()
        voiceAgent?.interrupt()
        MPLogger.info(TAG, "已发送打断通知到服务端")
    }


    /**
     * 重置音频文件输出流，创建新的录音文件
     */
    private fun resetAudioFile() {
        // Holding fileWriteLock keeps anyone else using the same lock off the stream while it is
        // swapped.
        synchronized(fileWriteLock) {
            try {
                MPLogger.debug(TAG, "resetAudioFile")
                // 关闭旧的输出流
                audioFileOutputStream?.close()
                audioFileOutputStream?.flush()
                audioFileOutputStream = null

                // Names have one-second resolution. A second reset in the same second reuses the
                // name, and FileOutputStream truncates that file.
                val recordingSequenceId: String =
                    SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
                val audioFileDir = File(getExternalFilesDir(Environment.DIRECTORY_MUSIC), "ai_chat/local")

                if (!audioFileDir.exists()) {
                    audioFileDir.mkdirs()
                }

                val audioFile = File(audioFileDir, "$recordingSequenceId.pcm")
                audioFileOutputStream = FileOutputStream(audioFile)
                MPLogger.info(TAG, "创建新的音频文件输出流，路径：${audioFile.absolutePath}")
            } catch (e: IOException) {
                MPLogger.error(TAG, "重置音频文件失败：${e.message}")
            } catch (e: Exception) {
                MPLogger.error(TAG, "重置音频文件异常：${e.message}")
            }
        }
    }

    // ==================== 点子GM相关方法 ====================

    /**
     * 获取服务端音频记录列表
     * 供 Fragment 查询服务端音频记录
     */
    fun getServerAudioRecords(): List<ServerAudioRecord> {
        // Returns a copy taken under the lock, so callers can iterate without holding it.
        return synchronized(serverAudioRecords) {
            serverAudioRecords.toList()
        }
    }

    /**
     * 保存服务端音频记录
     */
    private fun saveServerAudioRecord(audioUrl: String?, queryText: String) {
        val record = ServerAudioRecord(
            id = System.currentTimeMillis().toString(),
            audioUrl = audioUrl,
            queryText = queryText,
            timestamp = System.currentTimeMillis()
        )
        // Keeps at most 50 records and drops the oldest first. Ids come from millisecond time, so
        // two saves in the same millisecond share an id.
        synchronized(serverAudioRecords) {
            serverAudioRecords.add(record)
            if (serverAudioRecords.size > 50) {
                serverAudioRecords.removeAt(0)
            }
        }
        MPLogger.info(TAG, "保存服务端音频记录: url=$audioUrl, query=${queryText.take(20)}")
    }

    /**
     * Never starts while isTalking is true. Otherwise it replaces any running timer, so at most
     * one countdown runs at a time.
     */
    private fun startCountDown() {
        // 检查是否正在说话，如果正在说话不启动定时器
        if (isTalking) {
            MPLogger.info(TAG, "[countDown] 开始倒计时 检查不通过，isTalking=true")
            return
        }

        cancelCountDown()
        MPLogger.info(TAG, "[countDown] 开始倒计时 检查通过")

        countDownTimer = object : CountDownTimer(totalTime, interval) {
            override fun onTick(millisUntilFinished: Long) {
                MPLogger.debug(TAG, "[countDown] 倒计时：${millisUntilFinished / 1000} 秒")
            }

            override fun onFinish() {
                MPLogger.info(TAG, "[countDown] [Timer] ⏱ 空闲定时器触发，停止连续对话")
                // 埋点：对话超时
                AnalyticsManager.getInstance().trackEvent("AIChat", "dialog_timeout", null)

                MPLogger.info(TAG, "[countDown] 倒计时结束，关闭语音流")
                // 对话超时，停止连续对话
                stopAnswer()
            }
        }.start()
    }

    /**
     * Safe to call with no timer. The reference is always cleared.
     */
    private fun cancelCountDown() {
        if (countDownTimer != null) {
            MPLogger.info(TAG, "[countDown] 取消倒计时")
            countDownTimer!!.cancel()
        }
        countDownTimer = null
    }

    /**
     * 开始接收音频时调用，开启倒计时
     */
    fun startCountDownOnAudioReceive() {
        MPLogger.info(TAG, "[countDown] 开始接收音频，启动倒计时")
        startCountDown()
    }

    /**
     * 检测到语音开始时调用，取消倒计时
     */
    fun cancelCountDownOnSpeechBegin() {
        MPLogger.info(TAG, "[countDown] 检测到语音开始，取消倒计时")
        cancelCountDown()
    }

    // ==================== 蓝牙视觉识别方法 ====================

    /**
     * 将 ByteArrayOutputStream 转换为 Bitmap
     */
    private fun convertBAOStoBitmap(outputStream: ByteArrayOutputStream): Bitmap? {
        return try {
            val bytes = outputStream.toByteArray()
            // An empty or undecodable stream gives null here without throwing.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            MPLogger.error(TAG, "convertBAOStoBitmap 失败：${e.message}")
            e.printStackTrace()
            null
        }
    }

    /**
     * 发送 Bitmap 到服务端
     */
    private fun sendBitmapToWs(originalBitmap: Bitmap, filePath: String?) {
        // Integer division, e.g. 1920x1080 becomes 384x216. A side under 5 pixels gives 0, and
        // createScaledBitmap then throws. The catch below logs it and nothing is sent.
        try {
            // 压缩图片 (缩小到原来的 1/5)
            val newWidth = originalBitmap.width / 5
            val newHeight = originalBitmap.height / 5
            val bitmap = Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true)

            // Base64 编码
            val base64Data = encodeFileToBase64(bitmap)

            // 发送 intent 到 agent
            voiceAgent?.sendIntent(payloadType, prompt, "base64", base64Data)

            MPLogger.info(TAG, "sendBitmapToWs 成功：图片尺寸 ${originalBitmap.width}x${originalBitmap.height} -> ${bitmap.width}x${bitmap.height}, filePath=$filePath")

            // 添加图片消息到聊天历史
            if (filePath != null) {
                val imageMessage = ChatMessage(
                    id = System.currentTimeMillis().toString(),
                    content = "",
                    type = MessageType.USER,
                    timestamp = System.currentTimeMillis(),
                    imagePath = filePath
                )
                // Posted to the main looper so the history is changed on the main thread.
                mHandler.post {
                    addMessageToHistory(imageMessage)
                }
            }
        } catch (e: Exception) {
            MPLogger.error(TAG, "sendBitmapToWs 失败：${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * 检查是否启用了佩戴检测
     */
    private fun isWearDetectionEnabled(): Boolean {
        val bleSGSet = Constants.bleSGSet
        // A missing settings object counts as disabled. Only the value 1 enables detection.
        return bleSGSet != null && bleSGSet.mWearDetection == 1
    }

    // ==================== 编码方法 ====================


    /**
     * 编码图片文件为 Base64
     */
    private fun encodeFileToBase64(bitmap: Bitmap): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // Quality 80 of 100. NO_WRAP keeps the Base64 text on one line with no line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream)
        val imageBytes = byteArrayOutputStream.toByteArray()
        return Base64.encodeToString(imageBytes, Base64.NO_WRAP)
    }

    // ==================== 服务端音频记录 ====================

    // 点子GM音频播放记录
    private val serverAudioRecords = mutableListOf<ServerAudioRecord>()
}
