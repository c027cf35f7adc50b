/*
 * Receives decoded audio and routes each chunk through state shared on the fragment. Each chunk is
 * converted to PCM shorts for the VAD detector when VAD is enabled, and its raw bytes are added to
 * a bounded cache. Only while the talking flag is set is the chunk wrapped with the sequence
 * number, written to file and sent to the speech service. The cache is locked on the list itself,
 * but seq is read and changed without a lock.
 */
package com.melvonex.antling.fragment

import com.jieli.jl_audio_decode.callback.OnDecodeStreamCallback
import com.mpaas.mas.adapter.api.MPLogger

/**
 * 解码流监听类
 */
class DecodeStreamListener internal constructor(private val fragment: AiChatFragment) :
    OnDecodeStreamCallback {
    override fun onStart() {
        // 未启用 VAD 时中断语音服务
        if (!fragment.vadEnabled) {
            fragment.service?.interrupt()
        }
        MPLogger.info(fragment.TAG, "onStart")
    }

    override fun onComplete(result: String) {
        MPLogger.info(fragment.TAG, "onComplete")
    }

    /**
     * 接收解码后返回数据
     */
    override fun onDecodeStream(data: ByteArray) {
        val audioArray: ShortArray = fragment.toPcmShortArray(data)

        // ====== VAD 接入 ======
        if (fragment.vadEnabled && fragment.detector != null) {
            fragment.detector!!.feedPcmShort(audioArray, audioArray.size)
        }

        // 缓存最近的音频帧，超出上限时丢弃最早的一帧
        synchronized(fragment.audioCacheList) {
            // Evicting index 0 before adding caps the cache at maxCacheFrames and keeps the newest
            // frames in arrival order.
            if (fragment.audioCacheList.size >= fragment.maxCacheFrames) {
                fragment.audioCacheList.removeAt(0)
            }
            fragment.audioCacheList.add(data)
        }

        // The reset runs before sending, so seq never goes past Short.MAX_VALUE - 100 (32667).
        if (fragment.seq >= Short.Companion.MAX_VALUE - 100) {
            MPLogger.warn(
                fragment.TAG,
                "seq 接近溢出，重置为 0: " + fragment.seq
            )
            fragment.seq = 0
        }

        // 仅在说话过程中发送实时数据
        if (fragment.isTalking) {
            val sendData: ByteArray = fragment.buildSendBuffer(
                fragment.seq, data
            )

            fragment.writeAudioDataToFile(data)
            fragment.service?.sendAudio(sendData)
            fragment.seq++


            if (fragment.seq % 100 == 0) {
                MPLogger.debug(fragment.TAG, "发送实时数据，seq=" + fragment.seq)
            }
        }
    }

    /**
     * 解码发生错误
     */
    override fun onError(errorCode: Int, error: String?) {
    }
}
