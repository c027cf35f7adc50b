/*
 * Streams phone microphone audio into an Azure Speech continuous translation recognizer and
 * reports partial and final transcript segments to a Listener. start builds the translation
 * config, a 16 kHz 16-bit mono push stream and the recognizer, then blocks until recognition runs.
 * startPumpingMic then opens an AudioRecord, and a background thread writes its samples into that
 * push stream. start must come first, since pumping returns without effect while no push stream
 * exists. The two pump-stop methods end capture only. stopAll also closes the stream, recognizer
 * and configs, leaving the instance ready for another start.
 */
package com.melvonex.antling.recording

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import androidx.core.content.ContextCompat
import com.melvonex.antling.recording.model.TranscriptSegment
import com.melvonex.antling.recording.model.TranslationConfig
import com.microsoft.cognitiveservices.speech.CancellationReason
import com.microsoft.cognitiveservices.speech.ResultReason
import com.microsoft.cognitiveservices.speech.audio.AudioConfig
import com.microsoft.cognitiveservices.speech.audio.AudioInputStream
import com.microsoft.cognitiveservices.speech.audio.AudioStreamFormat
import com.microsoft.cognitiveservices.speech.audio.PushAudioInputStream
import com.microsoft.cognitiveservices.speech.translation.SpeechTranslationConfig
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognitionResult
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognizer
import java.util.concurrent.atomic.AtomicBoolean

class MicTranslationSession(
    private val context: Context,
    private val speechManager: MsSpeechManager = MsSpeechManager(),
) {
    /**
     * Callbacks come from the event handlers that start registers on the recognizer.
     */
    interface Listener {
        fun onRecognizing(segment: TranscriptSegment)

        fun onRecognized(segment: TranscriptSegment)

        fun onError(message: String)
    }

    /**
     * Shared with the pump thread: clearing it ends the read loop on its next iteration.
     */
    private val pumping = AtomicBoolean(false)
    private var pushStream: PushAudioInputStream? = null
    private var audioConfig: AudioConfig? = null
    private var translationConfig: SpeechTranslationConfig? = null
    private var recognizer: TranslationRecognizer? = null

    private var audioRecord: AudioRecord? = null
    private var pumpThread: Thread? = null

    fun hasRecordPermission(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED

    fun start(
        config: TranslationConfig,
        listener: Listener,
    ) {
        // Throws before closeInternal runs, so a missing key or region leaves any previous session
        // untouched.
        speechManager.ensureConfigured()
        // Tears down any earlier session so start can be called repeatedly on one instance.
        closeInternal()

        val tc = speechManager.createSpeechTranslationConfig(config.sourceLanguage, config.targetLanguages)
        translationConfig = tc

        // Must match the recorder opened in startPumpingMic: 16 kHz, 16-bit, mono.
        val format = AudioStreamFormat.getWaveFormatPCM(16_000L, 16.toShort(), 1.toShort())
        val push = AudioInputStream.createPushStream(format)
        pushStream = push

        val ac = AudioConfig.fromStreamInput(push)
        audioConfig = ac

        val rec = TranslationRecognizer(tc, ac)
        recognizer = rec

        rec.recognizing.addEventListener { _, e ->
            val r = e.result ?: return@addEventListener
            val text = r.text.orEmpty()
            if (text.isBlank()) return@addEventListener
            // The SDK reports offset and duration in 100-nanosecond ticks, and dividing by 10_000
            // gives milliseconds. For example, 25_000_000 ticks become 2500 ms.
            listener.onRecognizing(
                TranscriptSegment(
                    offsetMs = r.offset.toLong() / 10_000L,
                    durationMs = r.duration.toLong() / 10_000L,
                    text = text,
                    translations = extractTranslations(r),
                    isFinal = false,
                ),
            )
        }

        rec.recognized.addEventListener { _, e ->
            val r = e.result ?: return@addEventListener
            // Only results carrying recognized or translated speech are reported. Other reasons,
            // such as no match, are skipped.
            if (r.reason != ResultReason.TranslatedSpeech && r.reason != ResultReason.RecognizedSpeech) {
                return@addEventListener
            }
            val text = r.text.orEmpty()
            if (text.isBlank()) return@addEventListener
            listener.onRecognized(
                TranscriptSegment(
                    offsetMs = r.offset.toLong() / 10_000L,
                    durationMs = r.duration.toLong() / 10_000L,
                    text = text,
                    translations = extractTranslations(r),
                    isFinal = true,
                ),
            )
        }

        rec.canceled.addEventListener { _, e ->
            if (e.reason == CancellationReason.Error) {
                listener.onError(e.errorDetails ?: "Speech error")
            }
        }

        // Blocks the calling thread until continuous recognition has started; a failure surfaces
        // as an exception from get.
        rec.startContinuousRecognitionAsync().get()
    }

    private fun extractTranslations(result: TranslationRecognitionResult): Map<String, String> {
        // Keeps the SDK map's iteration order. If reading it throws, the entries copied so far are
        // returned.
        val out = LinkedHashMap<String, String>()
        try {
            val m = result.translations
            for (e in m) out[e.key] = e.value
        } catch (_: Exception) {
            // ignore
        }
        return out
    }

    @Suppress("MissingPermission")
    fun startPumpingMic() {
        // Returns silently without permission, before start has created a push stream, or while
        // already pumping.
        if (!hasRecordPermission()) return
        val push = pushStream ?: return
        if (pumping.get()) return

        val sampleRate = 16_000
        val channelConfig = AudioFormat.CHANNEL_IN_MONO
        val audioFormat = AudioFormat.ENCODING_PCM_16BIT
        val minBuf = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)
        // getMinBufferSize returns a negative error code for unsupported parameters, in which case
        // capture is skipped.
        if (minBuf <= 0) return

        val ar =
            AudioRecord(
                MediaRecorder.AudioSource.VOICE_RECOGNITION,
                sampleRate,
                channelConfig,
                audioFormat,
                minBuf * 2,
            )
        audioRecord = ar
        ar.startRecording()
        pumping.set(true)

        val localAr = ar
        pumpThread =
            Thread({
                // 3200 bytes is 100 ms of this audio: 16,000 samples per second at 2 bytes each is
                // 32,000 bytes per second.
                val buf = ByteArray(3200)
                // The loop also ends once the recorder leaves the recording state, for example
                // after stopPumpingMicImmediately stops it.
                while (pumping.get() && localAr.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                    val n = localAr.read(buf, 0, buf.size)
                    if (n <= 0) continue
                    try {
                        // Copies only the n bytes read, since the push stream takes the whole
                        // array. A write failure, such as after the stream is closed, ends the
                        // thread.
                        push.write(buf.copyOf(n))
                    } catch (_: Exception) {
                        break
                    }
                }
            }, "mic-pcm-push").also { it.start() }
    }

    fun stopPumpingMic() {
        pumping.set(false)
        try {
            // Waits at most 800 ms for the thread to see the cleared flag before the recorder is
            // stopped and released.
            pumpThread?.join(800L)
        } catch (_: InterruptedException) {
            // ignore
        }
        pumpThread = null
        try {
            audioRecord?.stop()
        } catch (_: Exception) {
            // ignore
        }
        try {
            audioRecord?.release()
        } catch (_: Exception) {
            // ignore
        }
        audioRecord = null
    }

    /**
     * Stops and releases the recorder without joining the pump thread. The thread exits on its own
     * once pumping is false or the recorder is no longer recording.
     */
    fun stopPumpingMicImmediately() {
        pumping.set(false)
        try {
            audioRecord?.stop()
        } catch (_: Exception) {
            // ignore
        }
        try {
            audioRecord?.release()
        } catch (_: Exception) {
            // ignore
        }
        audioRecord = null
        pumpThread = null
    }

    fun stopAll() {
        // The mic is stopped first so the pump thread stops writing before the push stream is
        // closed.
        stopPumpingMic()
        try {
            // Closing the push stream marks the end of audio input before recognition is stopped.
            pushStream?.close()
        } catch (_: Exception) {
            // ignore
        }
        pushStream = null

        // Each resource is released in its own try block, so one failure does not skip the rest.
        // Nulling the fields leaves nothing for a repeated call to close.
        try {
            recognizer?.stopContinuousRecognitionAsync()?.get()
        } catch (_: Exception) {
            // ignore
        }
        try {
            recognizer?.close()
        } catch (_: Exception) {
            // ignore
        }
        recognizer = null

        try {
            audioConfig?.close()
        } catch (_: Exception) {
            // ignore
        }
        audioConfig = null

        try {
            translationConfig?.close()
        } catch (_: Exception) {
            // ignore
        }
        translationConfig = null
    }

    private fun closeInternal() {
        stopAll()
    }
}
