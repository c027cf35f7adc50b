/*
 * Wraps one shared Android MediaPlayer as a process-wide singleton that loads audio from a path or
 * a raw resource, then plays, pauses, resumes, seeks and stops it, tying each start to an audio
 * focus request. init must run first with a Context, so that the AudioManager and, on Android
 * 8.0+, the AudioFocusRequest exist. Without them every focus request fails, and start or resume
 * return early. Loading a source always goes through reset, which frees the previous player,
 * clears the cached state and gives up focus. The player callbacks and the query methods share the
 * cached position and the isPrepared flag, and events go to one optional OnPlayStateListener.
 */
package com.melvonex.antling.tools

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import com.mpaas.mas.adapter.api.MPLogger
import java.io.IOException

/**
 * The private constructor forces every caller through getInstance, so all callers share one
 * player, one focus request and one listener.
 */
class AudioPlayer private constructor() {
    private var mediaPlayer: MediaPlayer? = null
    private var audioManager: AudioManager? = null
    private var audioFocusRequest: AudioFocusRequest? = null
    private var onPlayStateListener: OnPlayStateListener? = null

    // 播放状态相关
    private var isPrepared = false      // 是否准备完成
    /**
     * Milliseconds cached for when nothing is playing: pause and seekTo set it, while stop, reset
     * and completion zero it. getCurrentPosition reads it whenever isPlaying is false.
     */
    private var currentPosition = 0     // 当前播放位置
    private var currentDataSource: String? = null // 当前数据源

    companion object {
        private const val TAG = "GLASS_AudioPlayer_"

        @Volatile
        private var instance: AudioPlayer? = null

        fun getInstance(): AudioPlayer {
            return instance ?: synchronized(this) {
                instance ?: AudioPlayer().also { instance = it }
            }
        }
    }

    /**
     * 初始化音频管理与音频焦点请求
     */
    fun init(context: Context) {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // AudioFocusRequest exists only on API 26+, so older devices keep audioFocusRequest null
        // and use the deprecated stream-based focus calls instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()

            audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(audioAttributes)
                .build()
        }
    }

    /**
     * 设置数据源
     */
    fun setDataSource(context: Context, path: String) {
        try {
            // 重置播放器
            reset()

            // 创建新的MediaPlayer
            mediaPlayer = MediaPlayer().apply {
                setAudioStreamType(AudioManager.STREAM_MUSIC)
                // If the path is rejected, the new player is released here before the exception
                // leaves apply, so it is never assigned to mediaPlayer. IOException and
                // IllegalArgumentException are then logged below, and other exceptions reach the
                // caller.
                try {
                    setDataSource(path)
                } catch (e: Exception) {
                    this.release()
                    throw e
                }

                // 设置监听器
                setOnPreparedListener { mp ->
                    isPrepared = true
                    onPlayStateListener?.onPrepared(mp)
                }

                setOnCompletionListener { mp ->
                    onPlayStateListener?.onCompletion(mp)
                    // Zeroing the cache makes getCurrentPosition report 0 after playback ends,
                    // since isPlaying is then false.
                    resetCurrentPosition()
                }

                setOnErrorListener { mp, what, extra ->
                    MPLogger.error(TAG, "播放错误：what=$what, extra=$extra")
                    onPlayStateListener?.onError(mp, what, extra)
                    false // 返回false，让onCompletion也执行
                }

                // 异步准备
                prepareAsync()
            }

            // Reached only when setup did not throw; reset already set it to null, so a failed
            // load leaves no source recorded.
            currentDataSource = path

        } catch (e: IOException) {
            MPLogger.error(TAG, "设置数据源失败：${e.message}")
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            MPLogger.error(TAG, "数据源非法：${e.message}")
            e.printStackTrace()
        }
    }

    private fun resetCurrentPosition() {
        currentPosition = 0
    }

    /**
     * 或使用资源ID设置数据源
     */
    fun setDataSource(context: Context, resId: Int) {
        try {
            reset()

            // create失败返回null时抛出的异常由下方捕获
            mediaPlayer = MediaPlayer.create(context, resId).apply {
                setOnCompletionListener { mp ->
                    onPlayStateListener?.onCompletion(mp)
                    resetCurrentPosition()
                }

                setOnErrorListener { mp, what, extra ->
                    MPLogger.error(TAG, "播放错误：what=$what, extra=$extra")
                    onPlayStateListener?.onError(mp, what, extra)
                    false
                }
            }

            // MediaPlayer.create hands back an already prepared player, so the flag is set
            // directly and no prepared listener is installed; onPrepared is never sent for
            // resource sources.
            isPrepared = true

        } catch (e: Exception) {
            MPLogger.error(TAG, "设置资源失败：${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * 开始播放
     */
    fun start() {
        // Focus comes first: when it is denied, the player is not started and onStart is not sent.
        // Unlike resume, this makes no isPrepared check.
        if (!requestAudioFocus()) {
            MPLogger.warn(TAG, "获取音频焦点失败")
            return
        }

        mediaPlayer?.start()
        onPlayStateListener?.onStart()
    }

    /**
     * 暂停播放
     */
    fun pause() {
        mediaPlayer?.pause()
        // Read after pausing so the cache holds the exact paused spot; for example, pausing at
        // 12000 ms makes getCurrentPosition return 12000 until playback restarts.
        currentPosition = mediaPlayer?.currentPosition ?: 0
        onPlayStateListener?.onPause()
        abandonAudioFocus()
    }

    /**
     * 恢复播放
     */
    fun resume() {
        // Does nothing without a prepared player, so a call made before the async prepare finishes
        // has no effect and sends no event.
        if (isPrepared && mediaPlayer != null) {
            if (!requestAudioFocus()) {
                MPLogger.warn(TAG, "获取音频焦点失败")
                return
            }

            mediaPlayer?.start()
            onPlayStateListener?.onResume()
        }
    }

    /**
     * 停止播放
     */
    fun stop() {
        mediaPlayer?.stop()
        currentPosition = 0
        onPlayStateListener?.onStop()
        abandonAudioFocus()
    }

    /**
     * 重置播放器
     */
    fun reset() {
        // reset before release returns the native player to Idle before freeing it. Nulling the
        // field sends later calls down the null-safe no-op paths.
        mediaPlayer?.reset()
        mediaPlayer?.release()
        mediaPlayer = null
        isPrepared = false
        currentPosition = 0
        currentDataSource = null
        abandonAudioFocus()
    }

    /**
     * 释放资源
     */
    fun release() {
        // Unlike reset, this also drops the listener, so one must be set again if the singleton is
        // used afterwards.
        mediaPlayer?.release()
        mediaPlayer = null
        abandonAudioFocus()
        onPlayStateListener = null
    }

    /**
     * 是否正在播放
     */
    fun isPlaying(): Boolean = mediaPlayer?.isPlaying ?: false

    /**
     * 获取当前播放位置
     */
    fun getCurrentPosition(): Int {
        // While playing, the live player position is used; otherwise the cached value is used,
        // e.g. 0 after stop or completion, or the msec last passed to seekTo.
        return if (isPlaying()) {
            mediaPlayer?.currentPosition ?: 0
        } else {
            currentPosition
        }
    }

    /**
     * 获取音频总时长
     */
    fun getDuration(): Int = mediaPlayer?.duration ?: 0

    /**
     * 跳到指定位置
     */
    fun seekTo(msec: Int) {
        // Caching msec keeps getCurrentPosition correct after a seek made while paused.
        mediaPlayer?.seekTo(msec)
        currentPosition = msec
    }

    /**
     * 设置音量
     */
    fun setVolume(leftVolume: Float, rightVolume: Float) {
        mediaPlayer?.setVolume(leftVolume, rightVolume)
    }

    /**
     * 设置循环播放
     */
    fun setLooping(loop: Boolean) {
        mediaPlayer?.isLooping = loop
    }

    /**
     * 是否循环播放
     */
    fun isLooping(): Boolean = mediaPlayer?.isLooping ?: false

    /**
     * 设置播放状态监听器
     */
    fun setOnPlayStateListener(listener: OnPlayStateListener) {
        this.onPlayStateListener = listener
    }

    // ========== 音频焦点管理 ==========

    /**
     * 请求音频焦点
     */
    private fun requestAudioFocus(): Boolean {
        // When init was not called, the let or the safe call yields null, and null ==
        // AUDIOFOCUS_REQUEST_GRANTED is false, so playback is refused.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0+
            audioFocusRequest?.let {
                audioManager?.requestAudioFocus(it)
            } == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        } else {
            // Android 8.0以下
            @Suppress("DEPRECATION")
            audioManager?.requestAudioFocus(
                null,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        }
    }

    /**
     * 放弃音频焦点
     */
    private fun abandonAudioFocus() {
        // Does nothing when init never ran, since both fields are then null; pause, stop, reset
        // and release all call it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0+
            audioFocusRequest?.let {
                audioManager?.abandonAudioFocusRequest(it)
            }
        } else {
            // Android 8.0以下
            @Suppress("DEPRECATION")
            audioManager?.abandonAudioFocus(null)
        }
    }

    /**
     * 播放状态回调接口
     */
    interface OnPlayStateListener {
        /**
         * Every method has an empty default body, so a listener overrides only the events it
         * needs.
         */
        fun onPrepared(mp: MediaPlayer) {}
        fun onStart() {}
        fun onPause() {}
        fun onResume() {}
        fun onStop() {}
        fun onCompletion(mp: MediaPlayer) {}
        fun onError(mp: MediaPlayer, what: Int, extra: Int) {}
    }
}
