/*
 * Handles the decoder library's stream events for the shared VoiceChatService. Each decoded PCM
 * chunk is fed to the voice detector when VAD is on and added to the service's bounded audio
 * cache. While the service reports talking, the chunk is also packed with the current sequence
 * number and sent to the voice agent.
 */
package com.melvonex.antling.aichat

import com.jieli.jl_audio_decode.callback.OnDecodeStreamCallback
import com.mpaas.mas.adapter.api.MPLogger

class AudioDecodeStreamCallback(private val service: VoiceChatService) : OnDecodeStreamCallback {

    override fun onStart() {
        // Without VAD, the start of a new stream calls interrupt on the voice agent.
        if (!service.vadEnabled) {
            service.voiceAgent?.interrupt()
        }
        MPLogger.info(TAG, "onStart")
    }

    override fun onComplete(result: String) {
        MPLogger.info(TAG, "onComplete")
    }

    override fun onDecodeStream(pcm: ByteArray) {
        val shortArray = with(service) { pcm.toPcmShortArray() }

        if (service.vadEnabled) {
            service.detector?.feedPcmShort(shortArray, shortArray.size)
        }

        synchronized(service.audioCacheList) {
            // Keeps the cache at maxCacheFrames by dropping the oldest frame before adding a new
            // one.
            if (service.audioCacheList.size >= service.maxCacheFrames) {
                service.audioCacheList.removeAt(0)
            }
            service.audioCacheList.add(pcm)
        }

        if (service.seq >= 32667) {
            MPLogger.warn(TAG, "seq 接近溢出，重置为 0: ${service.seq}")
            service.seq = 0
        }

        // seq advances only for frames actually sent.
        if (service.isTalking) {
            val buffer: ByteArray = service.buildSendBuffer(service.seq, pcm)
            service.writeAudioDataToFile(pcm)
            service.voiceAgent?.sendAudio(buffer)
            service.seq++
        }
    }

    override fun onError(code: Int, message: String) {
    }

    companion object {
        private const val TAG = "GLASS_VoiceChatService"
    }

}
