/*
 * Turns a local audio file into a flow of transcript segments with translations, using the Speech
 * SDK's TranslationRecognizer. WAV files are read by the SDK directly. Other formats are first
 * decoded to 16 kHz mono 16-bit PCM, then written in chunks into a push stream. Recognizer events
 * feed the callbackFlow: partial results become non-final segments, recognized results become
 * final ones, an error cancellation fails the flow, and a session stop closes it normally. Closing
 * the flow cancels the helper scope and releases every SDK object, and transcribeFileFinalSegments
 * collects the flow and keeps only final segments.
 */
package com.melvonex.antling.recording

import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.recording.model.TranscriptSegment
import com.melvonex.antling.recording.model.TranslationConfig
import com.melvonex.antling.recording.util.AudioDecodeHelper
import com.microsoft.cognitiveservices.speech.CancellationReason
import com.microsoft.cognitiveservices.speech.ResultReason
import com.microsoft.cognitiveservices.speech.audio.AudioConfig
import com.microsoft.cognitiveservices.speech.audio.AudioInputStream
import com.microsoft.cognitiveservices.speech.audio.AudioStreamFormat
import com.microsoft.cognitiveservices.speech.audio.PushAudioInputStream
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognitionResult
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognizer
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.channels.awaitClose

/**
 * 将本地音频文件通过微软语音服务转写为带翻译的片段列表。
 */
class AudioTranscribeService(
    private val speechManager: MsSpeechManager = MsSpeechManager()
) {

    /**
     * The whole setup runs again for each collection. The manager is configured first, and a
     * missing file fails the flow with IllegalArgumentException from require.
     */
    fun transcribeFile(
        filePath: String,
        config: TranslationConfig
    ): Flow<TranscriptSegment> = callbackFlow {
        speechManager.ensureConfigured()
        val file = File(filePath)
        require(file.exists()) { "File not found: $filePath" }

        val sdkConfig = speechManager.createSpeechTranslationConfig(
            sourceLanguage = config.sourceLanguage,
            targetLanguages = config.targetLanguages
        )

        // Only the extension decides the path: "a.WAV" goes to SDK file input, while "a.mp3" is
        // decoded. If decoding returns null, the flow fails with a localized
        // IllegalStateException.
        val isWav = file.extension.equals("wav", ignoreCase = true)
        val decodedPcm = if (!isWav) {
            AudioDecodeHelper.decodeToPcm16Mono16k(file)
                ?: throw IllegalStateException(Bailingual.getText("device_common_text_478", "无法解码音频为 PCM，请使用 WAV 或设备支持的压缩格式。"))
        } else {
            null
        }

        var pushStream: PushAudioInputStream? = null
        val audioConfig: AudioConfig = if (isWav) {
            AudioConfig.fromWavFileInput(file.absolutePath)
        } else {
            // This format must match the decoder output: 16000 Hz, 16 bits, 1 channel.
            val stream = AudioInputStream.createPushStream(
                AudioStreamFormat.getWaveFormatPCM(16_000L, 16.toShort(), 1.toShort())
            )
            pushStream = stream
            AudioConfig.fromStreamInput(stream)
        }

        val translationRecognizer = TranslationRecognizer(sdkConfig, audioConfig)

        // The SupervisorJob keeps a failure in the stop job or the writer job from cancelling the
        // other. IO suits the blocking get() and write calls.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        // isActive here is the callbackFlow's own scope, so events arriving after close are
        // dropped. trySend never suspends, so a segment is lost if the buffer is full or the
        // channel is closed.
        translationRecognizer.recognizing.addEventListener { _, event ->
            if (!isActive) return@addEventListener
            val result = event.result ?: return@addEventListener
            val text = result.text
            if (!text.isNullOrBlank()) {
                // The SDK reports offset and duration in 100-ns ticks, so dividing by 10,000 gives
                // milliseconds, for example 25,000,000 ticks becomes 2500 ms.
                trySend(
                    TranscriptSegment(
                        offsetMs = result.offset.toLong() / 10_000L,
                        durationMs = result.duration.toLong() / 10_000L,
                        text = text,
                        translations = extractTranslations(result),
                        isFinal = false
                    )
                )
            }
        }

        translationRecognizer.recognized.addEventListener { _, event ->
            if (!isActive) return@addEventListener
            val result = event.result ?: return@addEventListener
            // Results without speech, such as NoMatch, produce no segment.
            if (result.reason != ResultReason.TranslatedSpeech &&
                result.reason != ResultReason.RecognizedSpeech
            ) return@addEventListener
            val text = result.text
            if (!text.isNullOrBlank()) {
                trySend(
                    TranscriptSegment(
                        offsetMs = result.offset.toLong() / 10_000L,
                        durationMs = result.duration.toLong() / 10_000L,
                        text = text,
                        translations = extractTranslations(result),
                        isFinal = true
                    )
                )
            }
        }

        // Only Error closes the flow with an exception. Other cancellation reasons are left for
        // sessionStopped to close the flow normally.
        translationRecognizer.canceled.addEventListener { _, event ->
            if (event.reason == CancellationReason.Error) {
                close(IllegalStateException(event.errorDetails ?: "Speech service error"))
            }
        }

        // This guard makes repeated sessionStopped events stop the recognizer and close the flow
        // at most once.
        val stopped = AtomicBoolean(false)
        val finishFlow: () -> Unit = {
            close()
        }

        // 会话结束时只处理一次：停止识别并关闭 flow
        translationRecognizer.sessionStopped.addEventListener { _, _ ->
            if (stopped.compareAndSet(false, true)) {
                // The stop runs on the IO scope, so the event callback does not wait on it. A
                // failed stop is ignored, so the flow still closes.
                scope.launch {
                    try {
                        translationRecognizer.stopContinuousRecognitionAsync().get()
                    } catch (_: Exception) {
                    }
                    finishFlow()
                }
            }
        }

        // 启动识别
        translationRecognizer.startContinuousRecognitionAsync().get()

        // 如果是压缩格式，把解码好的 PCM 分片喂给 push stream
        if (!isWav && decodedPcm != null) {
            scope.launch {
                val stream = pushStream ?: return@launch
                val pcm = decodedPcm
                // 16000 samples/s × 2 bytes × 200 / 1000 = 6400 bytes, which is 200 ms of audio
                // per write.
                val chunkSize = 16_000 * 2 * 200 / 1000 // 200ms 一块
                var offset = 0
                // The loop ends early if the scope is cancelled when the flow closes.
                while (offset < pcm.size && isActive) {
                    val remaining = pcm.size - offset
                    val toWrite = minOf(chunkSize, remaining)
                    stream.write(pcm.copyOfRange(offset, offset + toWrite))
                    offset += toWrite
                }
                // Closing the stream signals end of input to the recognizer.
                stream.close()
            }
        }

        // This runs when the flow closes or the collector cancels. Each release is wrapped on its
        // own, so one failure does not skip the rest. Stopping or closing something that is
        // already stopped is tolerated.
        awaitClose {
            scope.cancel()
            try {
                translationRecognizer.stopContinuousRecognitionAsync().get()
            } catch (_: Exception) {
            }
            try {
                translationRecognizer.close()
            } catch (_: Exception) {
            }
            try {
                audioConfig.close()
            } catch (_: Exception) {
            }
            try {
                sdkConfig.close()
            } catch (_: Exception) {
            }
            try {
                pushStream?.close()
            } catch (_: Exception) {
            }
        }
    }

    /**
     * This returns only after the flow completes. An error cancellation is rethrown here, and the
     * list is empty if no final segment arrived.
     */
    suspend fun transcribeFileFinalSegments(
        filePath: String,
        config: TranslationConfig
    ): List<TranscriptSegment> = withContext(Dispatchers.IO) {
        val segments = mutableListOf<TranscriptSegment>()
        transcribeFile(filePath, config).collect { segment ->
            if (segment.isFinal) {
                segments += segment
            }
        }
        segments
    }

    /**
     * The result is keyed by target language. Any exception while reading translations gives a
     * partial or empty map instead of failing the event.
     */
    private fun extractTranslations(
        result: TranslationRecognitionResult
    ): Map<String, String> {
        val map = mutableMapOf<String, String>()
        try {
            result.translations?.forEach { (lang, text) ->
                map[lang] = text
            }
        } catch (_: Exception) {
        }
        return map
    }
}
