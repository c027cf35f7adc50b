/*
 * Turns a recorded audio file into raw 16 kHz, 16-bit, single-channel little-endian PCM, or into a
 * WAV file holding that PCM. decodeToPcm16Mono16k tries the plain WAV reader first and falls back
 * to MediaExtractor and MediaCodec. Either path yields interleaved 16-bit samples with their own
 * rate and channel count, which toMono16k then averages and resamples. convertToWavFile calls
 * decodeToPcm16Mono16k and prepends a 44-byte header. Exceptions are logged and returned as null.
 */
package com.melvonex.antling.recording.util

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import com.mpaas.mas.adapter.api.MPLogger
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 音频解码：把录音文件解成 16 kHz、16 位、单声道 PCM（Azure 推流格式），或转成该格式的 WAV。
 * 16 位 PCM WAV 直接读取，其它格式经 MediaExtractor + MediaCodec 解码。失败时返回 null。
 */
object AudioDecodeHelper {

    private const val TAG = "GLASS_AudioDecodeHelper_"
    private const val SAMPLE_RATE = 16_000
    private const val TIMEOUT_US = 10_000L

    private class Pcm(val samples: ShortArray, val sampleRate: Int, val channels: Int)

    fun decodeToPcm16Mono16k(file: File): ByteArray? {
        return try {
            // readWav gives null for anything that is not a 16-bit PCM WAV, which sends the file
            // to the codec path; null from both ends the call.
            val pcm = readWav(file) ?: decodeWithCodec(file) ?: return null
            toMono16k(pcm)
        } catch (e: Exception) {
            MPLogger.error(TAG, "解码失败：${file.name}, ${e.message}")
            null
        }
    }

    fun convertToWavFile(src: File, outDir: File): File? {
        val pcm = decodeToPcm16Mono16k(src) ?: return null
        return try {
            outDir.mkdirs()
            val out = File(outDir, src.nameWithoutExtension + ".wav")
            // A 44-byte header: the RIFF size is 36 plus the data length, then a 16-byte fmt chunk
            // with format 1, 1 channel, 16000 Hz, byte rate 32000, block align 2 and 16 bits. For
            // example, 32000 data bytes (one second) give a RIFF size of 32036.
            val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
                put("RIFF".toByteArray()); putInt(36 + pcm.size); put("WAVE".toByteArray())
                put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1); putInt(SAMPLE_RATE)
                putInt(SAMPLE_RATE * 2); putShort(2); putShort(16)
                put("data".toByteArray()); putInt(pcm.size)
            }
            out.writeBytes(header.array() + pcm)
            out
        } catch (e: Exception) {
            MPLogger.error(TAG, "写入 WAV 失败：${src.name}, ${e.message}")
            null
        }
    }

    /** A 16-bit PCM RIFF/WAVE file, or null for anything else. */
    private fun readWav(file: File): Pcm? {
        val bytes = file.readBytes()
        if (bytes.size < 12 || String(bytes, 0, 4) != "RIFF" || String(bytes, 8, 4) != "WAVE") return null
        val buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        var pos = 12
        var channels = 0
        var rate = 0
        while (pos + 8 <= bytes.size) {
            val id = String(bytes, pos, 4)
            val size = buf.getInt(pos + 4)
            val body = pos + 8
            if (id == "fmt ") {
                // In the fmt body, offset 0 holds the format code, 2 the channel count, 4 the
                // sample rate and 14 the bits per sample. Anything other than format 1 with 16
                // bits is left to the codec path.
                if (buf.getShort(body).toInt() != 1 || buf.getShort(body + 14).toInt() != 16) return null
                channels = buf.getShort(body + 2).toInt()
                rate = buf.getInt(body + 4)
            } else if (id == "data" && channels > 0) {
                val end = if (size < 0) bytes.size else minOf(bytes.size, body + size)
                val samples = ShortArray((end - body) / 2) { buf.getShort(body + it * 2) }
                return Pcm(samples, rate, channels)
            }
            // Chunk bodies are padded to an even length, so an odd size skips one more byte.
            pos = body + size + (size and 1)
        }
        return null
    }

    private fun decodeWithCodec(file: File): Pcm? {
        val extractor = MediaExtractor()
        var codec: MediaCodec? = null
        try {
            extractor.setDataSource(file.absolutePath)
            val track = (0 until extractor.trackCount).firstOrNull {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
            } ?: return null
            extractor.selectTrack(track)
            val format = extractor.getTrackFormat(track)
            var rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
            var channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            val decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
            codec = decoder
            decoder.configure(format, null, null, 0)
            decoder.start()
            val out = ByteArrayOutputStream()
            val info = MediaCodec.BufferInfo()
            var inputDone = false
            var idle = 0
            while (idle < 100) {
                // Input is fed until the extractor runs out; then one empty buffer flagged end of
                // stream is queued. Output is drained on every pass, whether or not input was
                // queued.
                if (!inputDone) {
                    val inIndex = decoder.dequeueInputBuffer(TIMEOUT_US)
                    if (inIndex >= 0) {
                        val n = extractor.readSampleData(decoder.getInputBuffer(inIndex)!!, 0)
                        if (n < 0) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            decoder.queueInputBuffer(inIndex, 0, n, extractor.sampleTime, 0)
                            extractor.advance()
                        }
                    }
                }
                val outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US)
                // The decoder's actual output rate and channel count replace the track's values,
                // since those are what the decoded bytes carry.
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    rate = decoder.outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                    channels = decoder.outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                } else if (outIndex >= 0) {
                    idle = 0
                    val chunk = ByteArray(info.size)
                    decoder.getOutputBuffer(outIndex)!!.apply { position(info.offset) }.get(chunk)
                    out.write(chunk)
                    decoder.releaseOutputBuffer(outIndex, false)
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
                } else if (inputDone) {
                    // A decoder that gives nothing for a second after the input ended is given up.
                    idle++
                }
            }
            val bytes = out.toByteArray()
            if (bytes.isEmpty()) return null
            val samples = ShortArray(bytes.size / 2)
            ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples)
            return Pcm(samples, rate, channels)
        } finally {
            // stop can throw, for example if the codec never started; that is ignored so that
            // release still runs for both codec and extractor.
            try { codec?.stop() } catch (_: Exception) {}
            codec?.release()
            extractor.release()
        }
    }

    /** Averages the channels, then resamples linearly to 16 kHz. */
    private fun toMono16k(pcm: Pcm): ByteArray {
        // Example: 44.1 kHz stereo with 88200 samples gives 44100 frames, each the mean of its two
        // values, and 44100 * 16000 / 44100 = 16000 output frames.
        val frames = pcm.samples.size / pcm.channels
        val mono = FloatArray(frames) { f ->
            var sum = 0
            for (c in 0 until pcm.channels) sum += pcm.samples[f * pcm.channels + c]
            sum.toFloat() / pcm.channels
        }
        val outFrames = (frames.toLong() * SAMPLE_RATE / pcm.sampleRate).toInt()
        val out = ByteBuffer.allocate(outFrames * 2).order(ByteOrder.LITTLE_ENDIAN)
        for (i in 0 until outFrames) {
            // Output frame i sits at source position i * rate / 16000. At 44.1 kHz, i = 1 gives
            // 2.75625, which blends mono[2] toward mono[3] by 0.75625. The last source frame has
            // no neighbour and reuses itself.
            val at = i.toDouble() * pcm.sampleRate / SAMPLE_RATE
            val j = at.toInt()
            val next = if (j + 1 < frames) mono[j + 1] else mono[j]
            out.putShort((mono[j] + (next - mono[j]) * (at - j)).toInt().toShort())
        }
        return out.array()
    }
}
