/*
 * Streams live speech translation into a single Flow. An Azure translation recognizer reads 16
 * kHz, 16-bit, mono PCM from a push stream and emits partial and final TranscriptSegment values,
 * while glasses start and end markers are sent into the same channel. Audio arrives as BLE record
 * packets through a sink registered with GlassesBleAudioRouteService. Those packets feed an Opus
 * decoder whose callback writes PCM into the push stream. One shared AtomicBoolean gates the
 * listeners, the sink and the decoder, and teardown runs either when recognition fails to start or
 * in awaitClose.
 */
package com.melvonex.antling.recording

import com.melvonex.antling.recording.model.TranscriptSegment
import com.melvonex.antling.recording.model.TranslationConfig
import com.jieli.jl_audio_decode.callback.OnDecodeStreamCallback
import com.jieli.jl_audio_decode.opus.OpusManager
import com.microsoft.cognitiveservices.speech.CancellationReason
import com.microsoft.cognitiveservices.speech.ResultReason
import com.microsoft.cognitiveservices.speech.audio.AudioConfig
import com.microsoft.cognitiveservices.speech.audio.AudioInputStream
import com.microsoft.cognitiveservices.speech.audio.AudioStreamFormat
import com.microsoft.cognitiveservices.speech.audio.PushAudioInputStream
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognitionResult
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognizer
import com.valrevia.smable3.entity.BleRecordPacket
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.isActive
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Microsoft Azure Cognitive Speech 实时对话翻译服务
 */
class ConversationTransService(
    private val speechManager: MsSpeechManager = MsSpeechManager()
) {
    /**
     * Markers sent into the flow when the glasses report the start of a recording (status 0) or
     * its end (status 2 or 3).
     */
    sealed class GlassesTranslationState {
        object Started : GlassesTranslationState()
        object Ended : GlassesTranslationState()
    }

    /**
     * Each collection builds its own recognizer, stream and decoder. Items are either
     * TranscriptSegment or GlassesTranslationState, so collectors must check the type. The flow
     * fails on an error cancellation from the speech service, or when creating the decoder or
     * starting recognition throws.
     */
    fun conversationTranslation(config: TranslationConfig): Flow<Any> = callbackFlow {
        speechManager.ensureConfigured()
        val translationConfig = speechManager.createSpeechTranslationConfig(
            sourceLanguage = config.sourceLanguage,
            targetLanguages = config.targetLanguages
        )
        // Bytes written here must already be 16 kHz, 16-bit, mono PCM, because the decode callback
        // passes its output through unchanged.
        val pushStream = AudioInputStream.createPushStream(
            AudioStreamFormat.getWaveFormatPCM(16000, 16, 1),
        )
        val audioConfig = AudioConfig.fromStreamInput(pushStream)
        val translationRecognizer = TranslationRecognizer(
            translationConfig,
            audioConfig,
        )
        // Shared by the listeners, the BLE sink and the decode callback. It is cleared before
        // teardown so that late callbacks drop data instead of using closed objects.
        val wantListening = AtomicBoolean(true)

        translationRecognizer.recognizing.addEventListener { _, event ->
            if (!isActive || !wantListening.get()) return@addEventListener
            // While the phone-hold check is true, hypotheses are discarded along with the incoming
            // glasses audio.
            if (GlassesBleAudioRouteService.isDialoguePhoneHoldSuppressingGlassesBle()) return@addEventListener
            val result = event.result ?: return@addEventListener
            val text = result.text
            if (text.isNullOrBlank()) return@addEventListener
            // Offset and duration arrive in 100-nanosecond ticks, so dividing by 10,000 gives
            // milliseconds; for example, 25,000,000 ticks becomes 2,500 ms. trySend does not block
            // the SDK callback thread, and its result is ignored.
            trySend(
                TranscriptSegment(
                    offsetMs = result.offset.toLong() / 10_000,
                    durationMs = result.duration.toLong() / 10_000,
                    text = text,
                    translations = extractTranslations(result),
                    isFinal = false,
                ),
            )
        }

        translationRecognizer.recognized.addEventListener { _, event ->
            if (!isActive || !wantListening.get()) return@addEventListener
            if (GlassesBleAudioRouteService.isDialoguePhoneHoldSuppressingGlassesBle()) return@addEventListener
            val result = event.result ?: return@addEventListener
            // Only recognized or translated speech is emitted, and every other reason is ignored.
            when (result.reason) {
                ResultReason.TranslatedSpeech, ResultReason.RecognizedSpeech -> {
                    val text = result.text
                    if (text.isNullOrBlank()) return@addEventListener
                    trySend(
                        TranscriptSegment(
                            offsetMs = result.offset.toLong() / 10_000,
                            durationMs = result.duration.toLong() / 10_000,
                            text = text,
                            translations = extractTranslations(result),
                            isFinal = true,
                        ),
                    )
                }
                else -> Unit
            }
        }

        // Only an error cancellation closes the flow. Any other cancellation reason leaves the
        // flow open until the collector cancels it.
        translationRecognizer.canceled.addEventListener { _, event ->
            if (event.reason == CancellationReason.Error) {
                close(IllegalStateException(event.errorDetails ?: "Speech service error"))
            }
        }

        // The sink is not registered yet at this point. A failure therefore only needs the SDK
        // objects closed before the flow fails with the same exception.
        val opusManager = try {
            OpusManager()
        } catch (throwable: Exception) {
            translationConfig.close()
            audioConfig.close()
            pushStream.close()
            translationRecognizer.close()
            close(throwable)
            return@callbackFlow
        }
        // Set to true once a decode stream has started. Data packets reach the decoder only while
        // it is true, and the end statuses reset it.
        val opusDecodeReady = AtomicBoolean(false)

        // Packets are handled only when phone hold is not suppressing audio and the session is
        // still listening. Status 0 starts a recording, 1 carries Opus data, and 2 and 3 end it;
        // any other status is ignored.
        val glassesTranslationSink: (BleRecordPacket) -> Unit = { bleRecordPacket ->
            if (!GlassesBleAudioRouteService.isDialoguePhoneHoldSuppressingGlassesBle()) {
                if (!wantListening.get()) {
                    /* 会话已关，忽略 */
                } else {
            when (bleRecordPacket.mStatus) {
                0 -> {
                    trySend(GlassesTranslationState.Started)
                    primeOpusDecodeToAzure(
                        opusManager = opusManager,
                        opusDecodeReady = opusDecodeReady,
                        active = wantListening,
                        pushStream = pushStream,
                    )
                }
                1 -> {
                    val decodeOpus = opusDecodeReady.get()
                    // Handles joining a recording midway. If status 0 was missed but the route
                    // service reports an active glasses stream, the first status 1 packet primes
                    // the decoder before its data is written.
                    if (!decodeOpus && GlassesBleAudioRouteService.isGlassesRecordStreamActive()) {
                        primeOpusDecodeToAzure(
                            opusManager = opusManager,
                            opusDecodeReady = opusDecodeReady,
                            active = wantListening,
                            pushStream = pushStream,
                        )
                    }
                    if (opusDecodeReady.get()) {
                        opusManager.writeAudioStream(bleRecordPacket.mPacket)
                    }
                }
                // Statuses 2 and 3 are handled identically. Each emits Ended, marks the decoder
                // not ready and stops decoding, so the next data packet must prime again.
                2 -> {
                    trySend(GlassesTranslationState.Ended)
                    opusDecodeReady.set(false)
                    opusManager.stopDecodeStream()
                }
                3 -> {
                    trySend(GlassesTranslationState.Ended)
                    opusDecodeReady.set(false)
                    opusManager.stopDecodeStream()
                }
            }
        }
    }
}

        // The sink is registered only after the decoder exists, so every packet it receives has a
        // decoder to go to.
        GlassesBleAudioRouteService.setGlassesBleTranslationSink(glassesTranslationSink)

        try {
            // Blocks the producer coroutine until the SDK confirms that continuous recognition has
            // started.
            translationRecognizer.startContinuousRecognitionAsync().get()
        } catch (throwable: Exception) {
            wantListening.set(false)
            // The call passes this session's own sink so the route service can compare it with
            // whatever sink it currently holds.
            GlassesBleAudioRouteService.clearGlassesBleTranslationSinkIfSame(glassesTranslationSink)
            try { opusManager.stopDecodeStream() } catch (e: Exception) {}
            try { translationRecognizer.close() } catch (e: Exception) {}
            try { audioConfig.close() } catch (e: Exception) {}
            try { translationConfig.close() } catch (e: Exception) {}
            try { pushStream.close() } catch (e: Exception) {}
            close(throwable)
            return@callbackFlow
        }

        // Runs when the collector cancels or the channel closes. Listening stops first, and then
        // the sink and decoder are detached before recognition stops and the SDK objects close.
        // This keeps callbacks from writing into a closed push stream. Each step is guarded
        // separately so that one failure does not skip the rest.
        awaitClose {
            wantListening.set(false)
            GlassesBleAudioRouteService.clearGlassesBleTranslationSinkIfSame(glassesTranslationSink)
            try { opusManager.stopDecodeStream() } catch (e: Exception) {}
            try { translationRecognizer.stopContinuousRecognitionAsync().get() } catch (e: Exception) {}
            try { translationRecognizer.close() } catch (e: Exception) {}
            try { audioConfig.close() } catch (e: Exception) {}
            try { translationConfig.close() } catch (e: Exception) {}
            try { pushStream.close() } catch (e: Exception) {}
        }
    }

    /**
     * Copies the result's language-to-text pairs. An exception while reading them leaves an empty
     * or partial map instead of failing the listener.
     */
    private fun extractTranslations(result: TranslationRecognitionResult): Map<String, String> {
        val translations = mutableMapOf<String, String>()
        try {
            val resultMap = result.translations
            for ((lang, text) in resultMap) {
                translations[lang] = text
            }
        } catch (e: Exception) {
        }
        return translations
    }

    private fun primeOpusDecodeToAzure(
        opusManager: OpusManager,
        opusDecodeReady: AtomicBoolean,
        active: AtomicBoolean,
        pushStream: PushAudioInputStream,
    ) {
        // Stopping any existing stream first keeps a second priming from leaving two decode
        // streams running. That happens, for example, when status 0 arrives after status 1 has
        // already primed the decoder.
        opusManager.stopDecodeStream()
        opusManager.startDecodeStream(
            object : OnDecodeStreamCallback {
                override fun onStart() {}

                // Decoded PCM goes straight into the Azure push stream. Write errors are
                // swallowed.
                override fun onDecodeStream(pcm: ByteArray) {
                    if (!active.get()) return
                    if (GlassesBleAudioRouteService.isDialoguePhoneHoldSuppressingGlassesBle()) return
                    try {
                        pushStream.write(pcm)
                    } catch (e: Exception) {
                    }
                }

                override fun onError(code: Int, message: String) {}

                override fun onComplete(fileName: String) {}
            },
        )
        // Set only after startDecodeStream has returned without throwing.
        opusDecodeReady.set(true)
    }
}
