/*
 * Tests the recordings list and a recording's detail screen, reached from the home tile after the
 * glasses connect. setUp points the speech-config gateway at BackendJobsTest's server, clears
 * cached speech settings, and gives SPManager the application. It then stores the test user and
 * empties both the Room database and the user's audio folder. openFromHome drives MainActivity to
 * the tile and builds the started activity by hand. await re-checks its condition so that a
 * timeout fails with a reason. Each test then steps the detail or list screens and confirms
 * results through the views, the DAO and the files.
 */
package com.melvonex.antling.recording

import android.app.Activity
import android.net.wifi.WifiManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ant.glasses.sdk.GlassesFixture
import com.ant.glasses.sdk.GlassesFixture.app
import com.ant.glasses.sdk.ShadowGlassesP2p
import com.melvonex.antling.R
import com.melvonex.antling.activity.AudioTransActivity
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.activity.MainActivity
import com.melvonex.antling.dialog.CommonInputDialog
import com.melvonex.antling.recording.db.RecordingDatabase
import com.melvonex.antling.recording.ui.AudioTransDetailActivity
import com.melvonex.antling.service.AzureConfigManager
import com.melvonex.antling.service.BackendJobsTest
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import com.melvonex.antling.util.DeviceManager
import com.melvonex.antling.view.RecordingDialog
import com.valrevia.smable3.component.GlassesStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration
import kotlin.math.sin

/** The recordings screen and a recording's detail, reached from the main screen with the glasses connected. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGlassesP2p::class])
class RecordingScreensTest {
    /**
     * lateinit, so each is set inside openFromHome and must not be read before it.
     */
    private lateinit var glasses: GlassesStandIn
    private lateinit var main: MainActivity
    /**
     * The user's audio folder, resolved on each access; recordings are indexed from here and
     * imports land here.
     */
    private val audioDir get() = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "$USER/IPCAudios")

    @Before
    fun setUp() {
        // Both properties are process-wide and are cleared in tearDown so later test classes do
        // not inherit them.
        System.setProperty("robolectric.bindRealServices", "true")
        System.setProperty("mpaas.rpc.gateway", BackendJobsTest.server.gatewayUrl)
        AzureConfigManager.reset()
        MsSpeechManager.clearConfig()
        // SPManager keeps its context in a private static field, so reflection sets it to the
        // application before saveString below is used.
        SPManager::class.java.getDeclaredField("context").apply { isAccessible = true }.set(null, app)
        SPManager.saveString(Constant.USER_PHONE, USER)
        // Room refuses clearAllTables on the main thread, so a worker thread runs it and join
        // blocks until the tables are empty.
        Thread { RecordingDatabase.getInstance(app).clearAllTables() }.apply { start(); join() }
        audioDir.deleteRecursively()
    }

    @After
    fun tearDown() {
        // Shuts down the device manager and drains the fixture before the system properties are
        // removed.
        DeviceManager.onDestroy()
        GlassesFixture.idle()
        listOf("mpaas.rpc.gateway", "robolectric.bindRealServices").forEach { System.clearProperty(it) }
    }

    /**
     * The fixture's wait can return without the condition holding, so the condition is checked
     * again and a timeout fails with a message naming what was awaited.
     */
    private fun await(what: String, done: () -> Boolean) {
        GlassesFixture.await(done = done)
        assertTrue("timed out waiting for $what", done())
    }

    /** 3 s of 16 kHz audio: speech from 0.3 to 1.1 s and from 1.8 to 2.4 s. */
    private fun speech() = ShortArray(48_000) { i ->
        val t = i / 16_000.0
        // At 16 kHz, t is i / 16000, so the 48000 samples span 3 s. Inside the two bursts the
        // sample is an 8000-amplitude 220 Hz sine; elsewhere it is silence. Transcription is
        // expected to find utterances at 300 ms and 1800 ms.
        if (t in 0.3..1.1 || t in 1.8..2.4) (8000 * sin(2 * Math.PI * 220 * t)).toInt().toShort() else 0
    }

    /** The app starts, the glasses connect, and the home screen's tile [tile] opens its screen. */
    private fun <T : Activity> openFromHome(tile: Int, type: Class<T>): T {
        glasses = GlassesFixture.connect { main = Robolectric.buildActivity(MainActivity::class.java).setup().get() }
        await("the connected home") { main.findViewById<View>(tile) != null }
        main.findViewById<View>(tile).performClick()
        // Robolectric records started intents without launching them, so the tile's intent is
        // replayed into a fresh controller of the expected type.
        return Robolectric.buildActivity(type, shadowOf(main).nextStartedActivity).setup().get()
    }

    /** The row at [position] as the list shows it (bound afresh if it is scrolled out of view). */
    private fun row(list: RecyclerView, position: Int): View = list.findViewHolderForAdapterPosition(position)?.itemView
        ?: list.adapter!!.let { a -> a.createViewHolder(list, a.getItemViewType(position)).also { a.bindViewHolder(it, position) }.itemView }

    /**
     * Reads only the rows currently attached to the list, not the adapter's full contents.
     */
    private fun titles(list: RecyclerView): List<String> = (0 until list.childCount)
        .map { list.getChildAt(it).findViewById<TextView>(R.id.item_audio_title).text.toString() }

    @Test
    fun recordingsAreListedRecordedOnTheGlassesAndImported() {
        // A recording already in the user's folder before the screen opens; it must be listed
        // under its name without the extension.
        File(audioDir, "meeting_20240102_030405.wav").apply { parentFile!!.mkdirs() }.writeBytes(GlassesStandIn.wav(speech()))
        val screen = openFromHome(R.id.home_audio_trans, AudioTransActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.audio_trans_recycler)
        await("the indexed recording") { titles(list) == listOf("meeting_20240102_030405") }

        // The first click starts recording on the glasses and shows the recording dialog; a second
        // click stops it.
        screen.findViewById<View>(R.id.audio_record_container).performClick()
        await("the glasses recording") { screen.findViewById<TextView>(R.id.audio_record_text).text == Bailingual.getText("translation_recording_5", "录音中") }
        val dialog = (screen as FragmentActivity).supportFragmentManager.findFragmentByTag("recording_dialog") as RecordingDialog
        assertTrue(dialog.isVisible)
        // Lets real time pass between start and stop.
        Thread.sleep(300)
        screen.findViewById<View>(R.id.audio_record_container).performClick()
        GlassesFixture.idle()
        assertNull(screen.supportFragmentManager.findFragmentByTag("recording_dialog"))
        // single fails unless exactly one file on the glasses starts with REC_.
        val recorded = glasses.mediaDir.listFiles()!!.single { it.name.startsWith("REC_") }

        // Wi-Fi is turned on before the import is requested.
        app.getSystemService(WifiManager::class.java).isWifiEnabled = true
        screen.findViewById<View>(R.id.album_import_btn).performClick()
        // Two rows, the earlier recording and the imported one, show the import has been indexed.
        await("the imported recording") { list.childCount == 2 }
        assertTrue(recorded.nameWithoutExtension in titles(list))
        assertTrue(File(audioDir, recorded.name).exists())
        assertFalse(screen.findViewById<View>(R.id.audio_tv_import_file_tip).isShown)
    }

    @Test
    fun aRecordingIsPlayedTranscribedRenamedAndDeleted() {
        val wav = File(audioDir, "call.wav").apply { parentFile!!.mkdirs(); writeBytes(GlassesStandIn.wav(speech())) }
        // Registers a 3000 ms duration for the file's path so the shadowed MediaPlayer can prepare
        // and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.absolutePath), ShadowMediaPlayer.MediaInfo(3000, 0))
        val screen = openFromHome(R.id.home_audio_trans, AudioTransActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.audio_trans_recycler)
        await("the recording") { list.childCount == 1 }
        list.getChildAt(0).performClick()
        // Tapping the row starts the detail with an intent, which is replayed into a new
        // controller as in openFromHome.
        val detail = Robolectric.buildActivity(AudioTransDetailActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        await("the record") { detail.findViewById<TextView>(R.id.detail_title_tv).text == "call" }
        assertTrue(detail.findViewById<TextView>(R.id.detail_create_time_tv).text.isNotEmpty())

        detail.findViewById<View>(R.id.detail_play_btn).performClick()
        // Advances the main looper 1.5 s after play; the position reads 00:01, so the display
        // shows whole seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals("00:01", detail.findViewById<TextView>(R.id.detail_position_tv).text.toString())

        // target language: Japanese, kept with the record
        detail.findViewById<View>(R.id.detail_target_lang_btn).performClick()
        GlassesFixture.idle()
        val languages = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.lang_list_rv)
        // Picks the fifth row of the language dialog, which the following asserts tie to ja-JP and
        // its displayed name.
        languages.getChildAt(4).performClick()
        await("the saved language") { record()?.targetLanguage == "ja-JP" }
        assertEquals("日本語", detail.findViewById<TextView>(R.id.detail_target_lang_btn).text.toString())

        detail.findViewById<View>(R.id.btn_transcript).performClick()
        val segments = detail.findViewById<RecyclerView>(R.id.detail_transcript_rv)
        // Two segments, one per burst in speech(), with the second starting at 1.80 s.
        await("the transcript") { segments.adapter!!.itemCount == 2 }
        // row binds the second segment even if it is scrolled out of view.
        val second = row(segments, 1)
        assertTrue(second.findViewById<TextView>(R.id.item_segment_original).text.startsWith("[zh-CN] utterance 2 at 1.80 s"))
        assertTrue(second.findViewById<TextView>(R.id.item_segment_translated).text.startsWith("[ja-JP] utterance 2"))
        // The transcription records the target language it was run with.
        assertEquals("ja-JP", record()!!.lastTranscribedLanguage)

        menu(detail, R.id.menu_rename)
        // The rename dialog is found among the detail's fragments; single fails if none or several
        // are shown.
        val rename = detail.supportFragmentManager.fragments.filterIsInstance<CommonInputDialog>().single().requireView()
        rename.findViewById<EditText>(R.id.etInput).setText("客户电话")
        rename.findViewById<View>(R.id.btnConfirm).performClick()
        await("the new title") { detail.findViewById<TextView>(R.id.detail_title_tv).text == "客户电话" }
        assertEquals("客户电话", record()!!.title)

        menu(detail, R.id.menu_delete)
        // Deleting finishes the detail, removes the record from Room and deletes the wav from
        // disk.
        await("the deletion") { detail.isFinishing }
        assertNull(record())
        assertFalse(wav.exists())
    }

    /**
     * Opens the detail's overflow popup and clicks the given item in the latest popup window, then
     * drains the fixture.
     */
    private fun menu(detail: Activity, item: Int) {
        detail.findViewById<View>(R.id.detail_more_btn).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(item).performClick()
        GlassesFixture.idle()
    }

    /**
     * Looks up the record by the path of call.wav; the DAO call is suspending, so runBlocking
     * waits for it on the test thread.
     */
    private fun record() = runBlocking { RecordingDatabase.getInstance(app).audioRecordDao().getByPath(File(audioDir, "call.wav").absolutePath) }

    @Test
    fun withoutTheSpeechKeyTheDetailSaysSoAndAMissingFileIsReported() {
        // Points the speech-config gateway at a local address where the test expects nothing to
        // answer, so the detail cannot obtain speech settings.
        System.setProperty("mpaas.rpc.gateway", "http://127.0.0.1:9/mgw.htm")
        // The inserted record names a file that is never written, so the detail must report it
        // missing.
        val id = runBlocking {
            RecordingDatabase.getInstance(app).audioRecordDao().insert(com.melvonex.antling.recording.db.AudioRecordEntity(
                title = "gone", filePath = File(audioDir, "gone.wav").path, durationMs = 1000, createdAt = 0,
                sourceLanguage = "zh-CN", targetLanguage = "en-US"))
        }
        val detail = Robolectric.buildActivity(AudioTransDetailActivity::class.java, AudioTransDetailActivity.intent(app, id)).setup().get()
        await("the error") { ShadowToast.showedToast("当前功能不可用") }
        assertTrue(ShadowToast.showedToast(Bailingual.getText("recording_file_3", "录音文件不存在")))
        // Asking for a transcript with no settings and no file must leave the record
        // untranscribed.
        detail.findViewById<View>(R.id.btn_transcript).performClick()
        GlassesFixture.idle(1)
        assertFalse(runBlocking { RecordingDatabase.getInstance(app).audioRecordDao().getById(id)!!.isTranscribed })
    }

    private companion object {
        /**
         * The user's phone key is stored in SPManager and also names the user's folder under
         * Downloads.
         */
        const val USER = "13800000031"
    }
}
