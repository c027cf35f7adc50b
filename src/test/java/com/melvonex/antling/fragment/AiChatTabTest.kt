/*
 * Runs the real MainActivity over the voice chat. setUp points the WebSocket URL at a local
 * VoiceAgentServer and RPC at BackendJobsTest's server, and fixes the logged-in phone number with
 * an empty saved chat. openAiTab connects the glasses while building MainActivity, waits for the
 * first session.create and clicks the AI tab. rows and rowView read the RecyclerView by scrolling
 * each position into view, since a row off screen has no view holder. waitFor advances the looper
 * clock 100 ms per round, so timers fire, and hands queued service starts to VoiceChatService.
 */
package com.melvonex.antling.fragment

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ant.glasses.sdk.GlassesFixture
import com.ant.glasses.sdk.GlassesFixture.app
import com.melvonex.antling.R
import com.melvonex.antling.activity.AIChatSettingsActivity
import com.melvonex.antling.activity.LanguageSettingActivity
import com.melvonex.antling.activity.MainActivity
import com.melvonex.antling.activity.VoiceToneSettingActivity
import com.melvonex.antling.aichat.VoiceChatService
import com.melvonex.antling.config.EnvironmentConfig
import com.melvonex.antling.service.BackendJobsTest
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import com.melvonex.antling.util.DeviceManager
import com.mpaas.asr.server.VoiceAgentServer
import com.valrevia.smable3.component.GlassesStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import kotlin.math.sin

/** The AI tab of the main screen over the voice chat, with the glasses and the voice-agent and backend stand-ins. */
@RunWith(RobolectricTestRunner::class)
class AiChatTabTest {
    private val voice = VoiceAgentServer()
    private lateinit var glasses: GlassesStandIn
    /**
     * The controller is kept so that tests can pause, restart and destroy the screen, and tearDown
     * destroys it.
     */
    private lateinit var main: ActivityController<MainActivity>

    @Before
    fun setUp() {
        System.setProperty("robolectric.bindRealServices", "true")
        EnvironmentConfig.wsUrlForAIChat = "ws://127.0.0.1:${voice.start()}/ws/realtime"
        System.setProperty("mpaas.rpc.gateway", BackendJobsTest.server.gatewayUrl)
        SPManager::class.java.getDeclaredField("context").apply { isAccessible = true }.set(null, app)
        SPManager.saveString(Constant.USER_PHONE, USER)
        SPManager.saveAiChat(emptyList())
    }

    @After
    fun tearDown() {
        main.pause().stop().destroy()
        DeviceManager.onDestroy()
        idle()
        voice.close()
        listOf("mpaas.rpc.gateway", "robolectric.bindRealServices").forEach { System.clearProperty(it) }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper (delivering the service's starts, as Android does) until [done]. */
    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 40_000
        // done is checked before anything else, so a condition that already holds returns without
        // advancing the clock.
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            while (true) {
                val start = shadowOf(app).nextStartedService ?: break
                // Start intents are dropped while the service is not running, as in
                // VoiceChatServiceTest.
                if (VoiceChatService.isRunning()) VoiceChatService.getInstance().onStartCommand(start, 0, 1)
            }
        }
    }

    private fun sessions() = voice.received.filter { it["type"].asString == "session.create" }

    /** The app starts on the main screen, the glasses connect and the AI tab is opened. */
    private fun openAiTab(awaitSession: Boolean = true) {
        // MainActivity is built inside connect, so the glasses are connected while the screen
        // starts up.
        glasses = GlassesFixture.connect { main = Robolectric.buildActivity(MainActivity::class.java).setup() }
        if (awaitSession) waitFor("the voice session") { VoiceChatService.isRunning() && sessions().isNotEmpty() }
        main.get().findViewById<View>(R.id.tab_aichat).performClick()
        idle()
    }

    /**
     * The view is looked up again on each use, so after a rebuild it comes from the new activity.
     */
    private val chat get() = main.get().findViewById<RecyclerView>(R.id.rc_view)

    /** What each message row of the tab shows, scrolled into view: the question, or the answer. */
    private fun rows(): List<String> = (0 until chat.adapter!!.itemCount).mapNotNull { row(it) }

    private fun row(position: Int): String? {
        chat.scrollToPosition(position)
        idle()
        // There is no holder when the row could not be laid out, and mapNotNull in rows then skips
        // it.
        val view = chat.findViewHolderForAdapterPosition(position)?.itemView ?: return null
        // A question row shows tv_query and an answer row shows answer; whichever is visible gives
        // the text.
        return listOf(R.id.tv_query, R.id.answer).map { view.findViewById<TextView>(it) }
            .firstOrNull { it?.visibility == View.VISIBLE }?.text?.toString()
    }

    private fun rowView(position: Int, id: Int): View {
        chat.scrollToPosition(position)
        idle()
        // An id of 0 returns the whole row, which is what gets clicked to select a message.
        return chat.findViewHolderForAdapterPosition(position)!!.itemView.let { if (id == 0) it else it.findViewById(id) }
    }

    /** 1.5 s of voice, then 1.5 s of quiet: 16 kHz mono. */
    private fun utterance() = ShortArray(48000) { i -> if (i < 24000) (8000 * sin(i * 0.12)).toInt().toShort() else 0 }

    private fun askAndAwaitAnswer(): List<String> {
        glasses.wake(utterance())
        waitFor("question and answer in the tab") { rows().lastOrNull()?.endsWith("秒。") == true }
        return rows()
    }

    @Test
    fun theTabShowsTheQuestionAndTheStreamedAnswer() {
        openAiTab()
        val all = askAndAwaitAnswer()
        // Destructuring needs at least two rows: the question, then its answer.
        val (question, answer) = all
        val seconds = Regex("(\\d+\\.\\d) s of speech").find(question)!!.groupValues[1]
        assertEquals("你说了${seconds}秒。", answer)
        assertEquals(View.GONE, main.get().findViewById<View>(R.id.layout_empty).visibility)
        assertEquals(false, main.get().findViewById<View>(R.id.tv_empty_title).isShown)
    }

    @Test
    fun historySurvivesARestartAndCanBeCopiedAndDeleted() {
        openAiTab()
        askAndAwaitAnswer()
        Thread.sleep(1300) // the service ignores speech within 1.2 s of the last interruption
        glasses.speak(utterance())
        // Four rows are two turns, each a question and an answer.
        waitFor("the second answer") { rows().size == 4 && rows().last().endsWith("秒。") }
        // Destroying the screen and DeviceManager leaves only the saved chat, so the history seen
        // after openAiTab comes from storage.
        main.pause().stop().destroy()
        DeviceManager.onDestroy()
        idle()

        openAiTab()
        waitFor("the history") { rows().size == 4 }
        val history = rows()
        // long-press the first answer: copy
        rowView(1, R.id.answer).performLongClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_copy).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(history[1], clipboard.primaryClip!!.getItemAt(0).text.toString())
        // delete the first question
        rowView(0, R.id.tv_query).performLongClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_delete).performClick()
        idle()
        // With the first question deleted, the rows are history[1], history[2] and history[3].
        assertEquals(history.drop(1), rows())
        // select the two messages of the second turn and delete them together
        rowView(1, R.id.tv_query).performLongClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_multi_select).performClick()
        idle()
        rowView(1, 0).performClick()
        rowView(2, 0).performClick()
        main.get().findViewById<View>(R.id.ic_chat_del).performClick()
        idle()
        assertEquals(listOf(history[1]), rows())
        // The deletion is also saved, not just removed from the adapter.
        assertEquals(listOf(history[1]), SPManager.getAiChat(USER).map { it.content })
        // the main screen is left for another screen and shown again: the deleted rows stay deleted
        main.pause().stop().restart().start().resume()
        idle()
        assertEquals(listOf(history[1]), rows())
    }

    @Test
    fun settingsChooseLanguageAndVoiceForTheNextSession() {
        openAiTab()
        // Outside multi-select this icon starts AIChatSettingsActivity, as the next started
        // activity shows.
        main.get().findViewById<View>(R.id.ic_chat_del).performClick()
        val settings = Robolectric.buildActivity(AIChatSettingsActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup()
        settings.get().findViewById<View>(R.id.switch_hd_image).performClick()
        // Pausing and resuming checks that the switch still shows on afterwards.
        settings.pause().resume()
        assertEquals(R.drawable.ic_switch_on, shadowOf(settings.get().findViewById<android.widget.ImageView>(R.id.switch_hd_image).drawable).createdFromResId)

        settings.get().findViewById<View>(R.id.cl_language_setting).performClick()
        val language = Robolectric.buildActivity(LanguageSettingActivity::class.java, shadowOf(settings.get()).nextStartedActivity).setup()
        val list = language.get().findViewById<RecyclerView>(R.id.rv_language_list)
        // The list is filled from the backend, so its length is awaited rather than assumed.
        waitFor("the language list") { (list.adapter?.itemCount ?: 0) == BackendJobsTest.server.languages.size }
        val english = BackendJobsTest.server.languages.indexOfFirst { it.code == "en-US" }
        list.layoutManager!!.findViewByPosition(english)!!.performClick()
        waitFor("a session in English") { sessions().last().getAsJsonObject("config")["language"].asString == "en-US" }
        // Changing the language keeps the voice the session had.
        assertEquals("abby", sessions().last().getAsJsonObject("config")["voice"].asString)

        settings.get().findViewById<View>(R.id.cl_voice_setting).performClick()
        val tones = Robolectric.buildActivity(VoiceToneSettingActivity::class.java, shadowOf(settings.get()).nextStartedActivity).setup()
        val toneList = tones.get().findViewById<RecyclerView>(R.id.rv_voice_tone_list)
        // Two tones are listed, and position 1 is the one whose session voice is "andy".
        waitFor("the voice tones") { (toneList.adapter?.itemCount ?: 0) == 2 }
        toneList.layoutManager!!.findViewByPosition(1)!!.performClick()
        waitFor("a session with Andy's voice") { sessions().last().getAsJsonObject("config")["voice"].asString == "andy" }
    }

    @Test
    fun anUnreachableServerLeavesTheTabEmptyWithSuggestions() {
        // The voice server is closed before the tab opens, so no session forms and the empty
        // layout stays.
        voice.close()
        openAiTab(awaitSession = false)
        val disconnected = com.melvonex.antling.bailing.Bailingual.getText("ai_chat_toast_service_is_disconnected", "AI语音服务已断开")
        waitFor("the error") { ShadowToast.showedCustomToast(disconnected, android.R.id.message) }
        val suggestion = main.get().findViewById<TextView>(R.id.tv_suggestion)
        val first = suggestion.text.toString()
        // Advancing the clock 4 s must replace the suggestion text, while the empty layout stays
        // visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertNotEquals(first, suggestion.text.toString())
        assertEquals(View.VISIBLE, main.get().findViewById<View>(R.id.layout_empty).visibility)
    }

    @Test
    fun disconnectedGlassesShowInTheTab() {
        openAiTab()
        val dot = main.get().findViewById<android.widget.ImageView>(R.id.ic_chat_connected)
        // The dot's drawable resource tells connected from unconnected, and it changes once the
        // service stops.
        assertEquals(R.drawable.ic_ai_chat_connected_point, shadowOf(dot.drawable).createdFromResId)
        glasses.close()
        waitFor("the service stopped") { !VoiceChatService.isRunning() }
        assertEquals(R.drawable.ic_ai_chat_unconnected_point, shadowOf(dot.drawable).createdFromResId)
    }

    private companion object {
        const val USER = "13800000021"
    }
}
