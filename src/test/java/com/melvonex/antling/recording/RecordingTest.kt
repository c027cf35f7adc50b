/*
 * Tests the recording layer below the screens. It indexes wav files from the signed-in user's
 * IPCAudios folder into Room through RecordingRepository. It then transcribes and translates them
 * with AudioTranscribeService, directly or through a queued TranscribeWorker, and converts other
 * wav formats to 16 kHz mono. Every test first sets the speech key and region. importedRecord
 * switches the stored phone, writes a 3 s speech wav into that user's folder, and indexes it. The
 * transcription tests can then rely on one fresh record with two utterances at 300 ms and 1800 ms.
 */
package com.melvonex.antling.recording

import android.content.Context
import android.os.Environment
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.melvonex.antling.recording.db.AudioRecordEntity
import com.melvonex.antling.recording.db.TranscriptSegmentEntity
import com.melvonex.antling.recording.model.TranslationConfig
import com.melvonex.antling.recording.util.AudioDecodeHelper
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import com.valrevia.smable3.component.GlassesStandIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class RecordingTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use builds a new RecordingRepository over the same application; results
     * must come from Room, not from repository state.
     */
    private val repository get() = RecordingRepository(app)

    /**
     * Runs before each test, so only transcriptionNeedsTheAzureKeyAndRegion has to clear the
     * speech settings itself.
     */
    @Before
    fun configureSpeech() {
        MsSpeechManager.setSubscriptionKey("test-key")
        MsSpeechManager.setRegion("eastasia")
    }

    /** 3 s of 16 kHz audio: speech from 0.3 to 1.1 s and from 1.8 to 2.4 s, quiet around it. */
    private fun speechWav(file: File): File {
        // 48000 samples at 16 kHz span 3 s, with an 8000-amplitude 220 Hz sine inside the two
        // bursts and zeros elsewhere.
        val pcm = ShortArray(48_000) { i ->
            val t = i / 16_000.0
            if (t in 0.3..1.1 || t in 1.8..2.4) (8000 * sin(2 * Math.PI * 220 * t)).toInt().toShort() else 0
        }
        file.parentFile!!.mkdirs()
        file.writeBytes(GlassesStandIn.wav(pcm))
        return file
    }

    /**
     * Each caller passes its own phone, so each test's folder and records are separate. single
     * fails unless the sync indexes exactly this one new file.
     */
    private fun importedRecord(phone: String, name: String): AudioRecordEntity = runBlocking {
        SPManager.saveString(Constant.USER_PHONE, phone)
        val dir = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "$phone/IPCAudios")
        speechWav(File(dir, name))
        repository.syncIpcAudioIndexWithResult().newRecords.single()
    }

    @Test
    fun indexesImportedAudioOfTheUserIntoRoom() = runBlocking {
        SPManager.saveString(Constant.USER_PHONE, "13800000001")
        val base = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
        // Only this user's wav files count, including one in a subfolder. The text file, the
        // undecodable mp3 and the other user's wav must not be indexed.
        val wav = speechWav(File(base, "13800000001/IPCAudios/rec_20240102_030405.wav"))
        val nested = speechWav(File(base, "13800000001/IPCAudios/day/rec.wav"))
        File(base, "13800000001/IPCAudios/notes.txt").writeText("not audio")
        File(base, "13800000001/IPCAudios/broken.mp3").writeText("not decodable")
        speechWav(File(base, "13900000002/IPCAudios/other_user.wav"))

        val result = repository.syncIpcAudioIndexWithResult()

        assertEquals(setOf(wav.absolutePath, nested.absolutePath), result.newRecords.map { it.filePath }.toSet())
        val first = repository.getRecord(result.newRecords.first { it.filePath == wav.absolutePath }.id)!!
        assertEquals("rec_20240102_030405", first.title)
        // createdAt comes from the yyyyMMdd_HHmmss part of the file name, parsed in the default
        // time zone.
        val expected = java.text.SimpleDateFormat("yyyyMMdd_HHmmss").parse("20240102_030405")!!.time
        assertEquals(expected, first.createdAt)
        assertTrue(repository.observeRecords().first().any { it.id == first.id })
        // A second sync finds nothing new, so already indexed paths are not added twice.
        assertEquals(0, repository.syncIpcAudioIndex())
    }

    @Test
    fun transcribesAndTranslatesAWavIntoRoom() = runBlocking {
        val record = importedRecord("13800000003", "meeting.wav")
        // Asks for the record's target language plus ja-JP, so each segment carries two
        // translations.
        val config = TranslationConfig(record.sourceLanguage, listOf(record.targetLanguage, "ja-JP"))

        val segments = AudioTranscribeService().transcribeFileFinalSegments(record.filePath, config)
        // Only the record's own target translation is stored with each segment.
        repository.saveTranscript(record.id, segments.map {
            TranscriptSegmentEntity(recordId = record.id, offsetMs = it.offsetMs, originalText = it.text,
                translatedText = it.translations[record.targetLanguage], targetLanguage = record.targetLanguage)
        })

        // The bursts at 0.3–1.1 s and 1.8–2.4 s give offsets 300 and 1800 ms and durations 800 and
        // 600 ms.
        assertEquals(listOf(300L, 1800L), segments.map { it.offsetMs })
        assertEquals(listOf(800L, 600L), segments.map { it.durationMs })
        assertEquals(setOf("en-US", "ja-JP"), segments[0].translations.keys)
        val stored = repository.observeSegments(record.id).first()
        assertEquals(segments.map { it.text }, stored.map { it.originalText })
        assertTrue(stored[1].translatedText!!.startsWith("[en-US] utterance 2 at 1.80 s"))
        val saved = repository.getRecord(record.id)!!
        // Saving the transcript marks the record transcribed and stores en-US as its last
        // transcribed language.
        assertTrue(saved.isTranscribed)
        assertEquals("en-US", saved.lastTranscribedLanguage)
    }

    @Test
    fun queuedTranscribeWorkerTranscribesTheRecord() {
        val record = importedRecord("13800000004", "call.wav")
        val request = OneTimeWorkRequest.Builder(TranscribeWorker::class.java)
            .setInputData(Data.Builder().putLong(TranscribeWorker.KEY_RECORD_ID, record.id).build()).build()

        WorkManager.getInstance(app).enqueue(request)

        var info: WorkInfo? = null
        val deadline = System.currentTimeMillis() + 20_000
        // Polls for up to 20 s of real time, idling the main looper and sleeping 50 ms between
        // reads, until the work reaches a finished state.
        while (info?.state?.isFinished != true && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            info = WorkManager.getInstance(app).getWorkInfoById(request.id).get()
        }
        // A timeout leaves info unfinished or null, which fails here rather than in the loop.
        assertEquals(WorkInfo.State.SUCCEEDED, info?.state)
        val stored = runBlocking { repository.observeSegments(record.id).first() }
        assertEquals(listOf(300L, 1800L), stored.map { it.offsetMs })
        // The worker stores translations in the record's target language, en-US.
        assertTrue(stored.all { it.translatedText!!.startsWith("[en-US]") })
    }

    @Test
    fun transcriptionNeedsTheAzureKeyAndRegion() = runBlocking {
        val record = importedRecord("13800000005", "no_key.wav")
        // Clears the key and region set before the test, so the transcription call must reject its
        // input.
        MsSpeechManager.clearConfig()
        // runCatching turns the thrown exception into a value so its type can be asserted.
        val error = runCatching {
            AudioTranscribeService().transcribeFileFinalSegments(record.filePath, TranslationConfig())
        }.exceptionOrNull()
        assertTrue(error is IllegalArgumentException)
    }

    @Test
    fun decodesOtherWavFormatsTo16kMonoWav() {
        // 1 s of 48 kHz stereo: left 1000, right 3000.
        val data = ByteBuffer.allocate(48_000 * 4).order(ByteOrder.LITTLE_ENDIAN)
        // 48000 frames of 4 bytes each: a 1000 left sample then a 3000 right sample,
        // little-endian.
        repeat(48_000) { data.putShort(1000).putShort(3000) }
        // A 44-byte PCM header: RIFF size 36 plus data, format 1, 2 channels, 48000 Hz, 192000
        // bytes per second, 4-byte frames, 16 bits.
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + data.capacity()); put("WAVE".toByteArray())
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(2); putInt(48_000)
            putInt(48_000 * 4); putShort(4); putShort(16); put("data".toByteArray()); putInt(data.capacity())
        }
        val src = File(app.cacheDir, "stereo.wav").apply { writeBytes(header.array() + data.array()) }

        val wav = AudioDecodeHelper.convertToWavFile(src, File(app.filesDir, "converted_audio"))!!

        val out = ByteBuffer.wrap(wav.readBytes()).order(ByteOrder.LITTLE_ENDIAN)
        // The converted header must report 1 channel at 16000 Hz, read from bytes 22 and 24.
        assertEquals(listOf(1, 16_000), listOf(out.getShort(22).toInt(), out.getInt(24)))
        // One second of 16 kHz 16-bit mono is 16000 × 2 = 32000 data bytes.
        assertEquals(32_000, out.getInt(40))
        // Each output sample is 2000, the mean of 1000 and 3000, so channels are averaged and the
        // 48 kHz input is reduced to a third of its frames.
        assertTrue((0 until 16_000).all { out.getShort(44 + it * 2).toInt() == 2000 })
        // A file that does not exist decodes to null rather than throwing.
        assertEquals(null, AudioDecodeHelper.decodeToPcm16Mono16k(File(app.cacheDir, "missing.m4a")))
    }
}
