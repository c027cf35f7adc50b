/*
 * Drives the translation screens end to end under Robolectric. Each test connects GlassesStandIn
 * through GlassesFixture, opens MainActivity, clicks a home tile and builds the screen that the
 * click started. Phone audio comes from a ShadowAudioRecord source set by phoneHears, and glasses
 * audio comes from glasses.speak. Anything the app plays is gathered in played through a
 * ShadowAudioTrack listener. Server calls go to the gateway of BackendJobsTest.server, except in
 * two tests that point it at an address giving no speech key. setUp and tearDown reset the static
 * state these paths share.
 */
package com.melvonex.antling.recording

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ant.glasses.sdk.GlassesFixture
import com.ant.glasses.sdk.GlassesFixture.app
import com.melvonex.antling.R
import com.melvonex.antling.activity.MainActivity
import com.melvonex.antling.recording.ui.DialogueTranslationActivity
import com.melvonex.antling.recording.ui.OneWayTranslationActivity
import com.melvonex.antling.service.AzureConfigManager
import com.melvonex.antling.service.BackendJobsTest
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import com.melvonex.antling.util.DeviceManager
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.component.GlassesStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import kotlin.math.sin

/** Live translation from the phone's microphone, and the two-way dialogue with the glasses. */
@RunWith(RobolectricTestRunner::class)
class TranslationScreensTest {
    /**
     * Set by openFromHome, so each test must open a screen before it touches glasses or main.
     */
    private lateinit var glasses: GlassesStandIn
    private lateinit var main: MainActivity
    /**
     * Every PCM byte the app writes to an AudioTrack during the test, in write order; a nonzero
     * size is how the tests see that a translation was spoken.
     */
    private val played = ByteArrayOutputStream()
    /**
     * Registered statically with ShadowAudioTrack in setUp and removed in tearDown, since
     * otherwise it would keep receiving audio after this test; the lock on played guards writes
     * that may come from another thread.
     */
    private val speaker = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ -> synchronized(played) { played.write(data) } }

    @Before
    fun setUp() {
        System.setProperty("robolectric.bindRealServices", "true")
        // Reading BackendJobsTest.server starts that backend on first use; tearDown clears this
        // property, so it is set again before every test.
        System.setProperty("mpaas.rpc.gateway", BackendJobsTest.server.gatewayUrl)
        // Drops speech configuration left by an earlier test, so the isConfigured waits below
        // depend on this test's own fetch.
        AzureConfigManager.reset()
        MsSpeechManager.clearConfig()
        // Writes the test application into SPManager's private static context field by reflection
        // (null receiver, as the field is static) before saveString needs it.
        SPManager::class.java.getDeclaredField("context").apply { isAccessible = true }.set(null, app)
        SPManager.saveString(Constant.USER_PHONE, USER)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowAudioTrack.addAudioDataListener(speaker)
    }

    @After
    fun tearDown() {
        // The source keeps its own read position, so it must not carry over into the next test.
        ShadowAudioRecord.clearSource()
        ShadowAudioTrack.removeAudioDataListener(speaker)
        DeviceManager.onDestroy()
        GlassesFixture.idle()
        // Clearing the gateway here is why BackendJobsTest sets it again in its own @Before.
        listOf("mpaas.rpc.gateway", "robolectric.bindRealServices").forEach { System.clearProperty(it) }
    }

    /**
     * GlassesFixture.await returns when done holds or when its timeout passes; checking done again
     * turns a timeout into a failure that names what was awaited.
     */
    private fun await(what: String, done: () -> Boolean) {
        GlassesFixture.await(done = done)
        assertTrue("timed out waiting for $what", done())
    }

    /** 1.5 s of voice, then 1.5 s of quiet: 16 kHz mono. */
    private fun utterance() = ShortArray(48000) { i -> if (i < 24000) (8000 * sin(i * 0.12)).toInt().toShort() else 0 }

    /** The phone's microphone hears [pcm], then quiet, ten times faster than real time. */
    private fun phoneHears(pcm: ShortArray) = ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
        // Index of the next sample to hand out; it counts on past pcm.size, and every sample from
        // there on is 0.
        var at = 0
        override fun readInByteArray(buffer: ByteArray, offset: Int, size: Int, isBlocking: Boolean): Int {
            // One millisecond of 16 kHz 16-bit mono audio is 32 bytes, so sleeping size/320 ms
            // runs ten times faster than real time: a 3200-byte read is 100 ms of sound and sleeps
            // 10 ms, and reads under 320 bytes do not sleep at all.
            Thread.sleep(size / 320L)
            // Each sample fills two bytes, low byte first; toByte keeps only the low 8 bits, so a
            // sample of -1 becomes 0xFF, 0xFF.
            for (i in 0 until size / 2) {
                val sample = if (at < pcm.size) pcm[at].toInt() else 0
                at++
                buffer[offset + 2 * i] = sample.toByte()
                buffer[offset + 2 * i + 1] = (sample shr 8).toByte()
            }
            // Rounds an odd size down to whole samples, e.g. 3201 gives 3200, the bytes the loop
            // actually filled.
            return size / 2 * 2
        }
    })

    /**
     * MainActivity is built inside the connect block. The helper waits until the home screen shows
     * the tile, clicks it, and builds the activity from the intent that click started.
     */
    private fun <T : Activity> openFromHome(tile: Int, type: Class<T>): T {
        glasses = GlassesFixture.connect { main = Robolectric.buildActivity(MainActivity::class.java).setup().get() }
        await("the connected home") { main.findViewById<View>(tile) != null }
        main.findViewById<View>(tile).performClick()
        return Robolectric.buildActivity(type, shadowOf(main).nextStartedActivity).setup().get()
    }

    /** The row at [position] as the list shows it (bound afresh if it is out of view). */
    private fun row(list: RecyclerView, position: Int): View = list.findViewHolderForAdapterPosition(position)?.itemView
        ?: list.adapter!!.let { a -> a.createViewHolder(list, a.getItemViewType(position)).also { a.bindViewHolder(it, position) }.itemView }

    /**
     * Fails with a null error if the view has no child with that id.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * The cast fails at once if no fragment has that tag, so a sheet that never opened stops the
     * test right here.
     */
    private fun sheet(screen: Activity, tag: String) =
        (screen as FragmentActivity).supportFragmentManager.findFragmentByTag(tag) as DialogFragment

    @Test
    fun oneWayTranslationHearsThePhoneSpeaksSendsAndKeepsHistory() {
        val screen = openFromHome(R.id.home_single_translation, OneWayTranslationActivity::class.java)
        // A positive height shows the target language row was laid out, not just inflated.
        assertTrue(screen.findViewById<View>(R.id.one_way_lang_target_layout).height > 0)
        screen.findViewById<View>(R.id.one_way_lang_target_layout).performClick()
        // The sheet is shown through a fragment transaction, and idling lets it run before the tag
        // lookup.
        GlassesFixture.idle()
        // Row 4 of the target picker is the entry the next assertion expects to read as 日本語.
        row(sheet(screen, "one-way-tgt").requireView().findViewById(R.id.lang_picker_rv), 4).performClick()
        assertEquals("日本語", text(screen.window.decorView, R.id.one_way_lang_target))
        screen.findViewById<View>(R.id.one_way_swap_langs).performClick()
        assertEquals("日本語", text(screen.window.decorView, R.id.one_way_lang_source))
        // Two swaps put both languages back, so the stored target code is checked in its original
        // place.
        screen.findViewById<View>(R.id.one_way_swap_langs).performClick()
        assertEquals("ja-JP", SPManager.getString(Constant.ONE_WAY_TARGET_BCP))
        await("the speech key") { MsSpeechManager.isConfigured() }

        // utterance gives 24000 sine samples of amplitude 8000, stepping 0.12 rad each (about 306
        // Hz at 16 kHz), then 24000 zeros: 1.5 s of tone, then 1.5 s of silence.
        phoneHears(utterance())
        screen.findViewById<View>(R.id.rlStart).performClick()
        val list = screen.findViewById<RecyclerView>(R.id.one_way_recycler)
        // The expected texts take the form [language] utterance N: here the first segment reads ja
        // on the target side and en-US on the source side.
        await("the translation") { list.adapter!!.itemCount == 1 && text(row(list, 0), R.id.one_way_seg_target).startsWith("[ja] utterance 1") }
        assertTrue(text(row(list, 0), R.id.one_way_seg_source).startsWith("[en-US] utterance 1"))
        await("the spoken translation") { played.size() > 0 }
        assertEquals(false, screen.findViewById<View>(R.id.tvRecordStatus).isShown)
        // After this click the glasses must receive an AUDIO_TEXT message, which GlassesStandIn
        // keeps in received.
        screen.findViewById<View>(R.id.imageStartAnim).performClick()
        await("the glasses told") { glasses.received.any { it.first == BleKey.AUDIO_TEXT } }

        screen.findViewById<View>(R.id.one_way_history_btn).performClick()
        GlassesFixture.idle()
        // The new-session button empties the live list, while the finished session stays in the
        // history list.
        sheet(screen, "one-way-history").requireView().findViewById<View>(R.id.history_new_btn).performClick()
        GlassesFixture.idle()
        assertEquals(0, list.adapter!!.itemCount)
        screen.findViewById<View>(R.id.one_way_history_btn).performClick()
        GlassesFixture.idle()
        val sessions = sheet(screen, "one-way-history").requireView().findViewById<RecyclerView>(R.id.history_recycler)
        assertEquals(1, sessions.adapter!!.itemCount)
        // Clicking the saved session loads its segment back into the main list.
        row(sessions, 0).findViewById<View>(R.id.history_item_foreground).performClick()
        GlassesFixture.idle()
        assertTrue(text(row(list, 0), R.id.one_way_seg_target).startsWith("[ja] utterance 1"))
    }

    @Test
    fun oneWayTranslationNeedsTheGlasses() {
        val screen = openFromHome(R.id.home_single_translation, OneWayTranslationActivity::class.java)
        // Waiting until the manager sees the disconnect makes the start click meet a disconnected
        // device.
        glasses.close()
        GlassesFixture.await { !com.ant.glasses.sdk.AntGlassesManager.getInstance().isDeviceConnected() }
        screen.findViewById<View>(R.id.rlStart).performClick()
        assertTrue(ShadowToast.showedToast(com.melvonex.antling.bailing.Bailingual.getText("device_not_connected_1", "设备未连接")))
        // The start button stays visible because recording never began.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.rlStart).visibility)
    }

    @Test
    fun dialogueTranslatesTheGlassesAndThePhoneIntoBubbles() {
        val screen = openFromHome(R.id.home_dialogue_translation, DialogueTranslationActivity::class.java)
        await("the speech key") { MsSpeechManager.isConfigured() }
        GlassesFixture.idle(1)
        val bubbles = screen.findViewById<RecyclerView>(R.id.dialogue_recycler)
        glasses.speak(utterance())
        await("the glasses' bubble") { bubbles.adapter!!.itemCount == 1 }
        val fromGlasses = row(bubbles, 0)
        // Glasses speech is expected as zh-CN translated to en, and phone speech as en-US
        // translated to zh-Hans, so each bubble's direction shows in its text.
        assertTrue(text(fromGlasses, R.id.dialogue_bubble_original).startsWith("[zh-CN] utterance 1"))
        assertTrue(text(fromGlasses, R.id.dialogue_bubble_translated).startsWith("[en] utterance 1"))

        phoneHears(utterance())
        screen.findViewById<View>(R.id.dialogue_mic_icon).performClick()
        // At ten times speed, the 400 ms between the clicks lets the source deliver up to about 4
        // s of audio, more than the 3 s utterance.
        Thread.sleep(400)
        screen.findViewById<View>(R.id.dialogue_mic_icon).performClick()
        await("the phone's bubble") { bubbles.adapter!!.itemCount == 2 }
        val fromPhone = row(bubbles, 1)
        assertTrue(text(fromPhone, R.id.dialogue_bubble_original).startsWith("[en-US] utterance 1"))
        assertTrue(text(fromPhone, R.id.dialogue_bubble_translated).startsWith("[zh-Hans] utterance 1"))
    }

    @Test
    fun withoutTheSpeechKeyTheDialogueSaysSo() {
        // Replaces the gateway set in setUp with a local address that gives no speech key.
        System.setProperty("mpaas.rpc.gateway", "http://127.0.0.1:9/mgw.htm")
        val screen = openFromHome(R.id.home_dialogue_translation, DialogueTranslationActivity::class.java)
        await("the error") { ShadowToast.showedToast("当前功能不可用") }
        glasses.speak(utterance())
        GlassesFixture.idle(1)
        // Without the key, speech from the glasses adds no bubble.
        assertEquals(0, screen.findViewById<RecyclerView>(R.id.dialogue_recycler).adapter!!.itemCount)
    }

    @Test
    fun withoutTheSpeechKeyOneWayTranslationComesBackToItsStartButton() {
        System.setProperty("mpaas.rpc.gateway", "http://127.0.0.1:9/mgw.htm")
        val screen = openFromHome(R.id.home_single_translation, OneWayTranslationActivity::class.java)
        screen.findViewById<View>(R.id.rlStart).performClick()
        // The start click cannot go on without the key, so the screen must fall back to its start
        // state.
        await("the start button back") {
            screen.findViewById<View>(R.id.rlStart).visibility == View.VISIBLE &&
                screen.findViewById<View>(R.id.imageStartAnim).visibility == View.GONE
        }
    }

    private companion object {
        const val USER = "13800000041"
    }
}
