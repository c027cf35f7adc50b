/*
 * Each test starts a local voice-agent WebSocket server and an HTTP gateway that hands out
 * numbered tokens, and points the app at both. It also fakes a GPS fix and a logged-in phone
 * number, then connects the glasses so that DeviceManager starts VoiceChatService. This class
 * collects the service's chat callbacks into messages and listening, and every AudioTrack write
 * into played, so assertions read what the tab would show and what the speaker would play. waitFor
 * pumps the main looper and hands queued service start intents to the running service's
 * onStartCommand. tearDown shuts the app side down before closing the servers and clears every
 * property a test may set.
 */
package com.melvonex.antling.aichat

import android.Manifest
import android.app.Activity
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.ant.glasses.sdk.GlassesFixture
import com.ant.glasses.sdk.GlassesFixture.app
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.config.EnvironmentConfig
import com.melvonex.antling.event.ChangeLanguageSettingEvent
import com.melvonex.antling.event.RegistServiceCallback
import com.melvonex.antling.model.AiChatModel
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import com.melvonex.antling.util.DeviceManager
import com.mpaas.asr.server.VoiceAgentServer
import com.sun.net.httpserver.HttpServer
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.component.GlassesStandIn
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import java.util.Base64
import kotlin.math.sin

/**
 * The AI voice chat as the app joins it: DeviceManager starts VoiceChatService when the glasses
 * connect; this test stands for the AI tab (a FragmentCallback registered like AiChatFragment2),
 * for Android delivering the service's start, and for the backend's token gateway.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceChatServiceTest : VoiceChatService.FragmentCallback {
    private val server = VoiceAgentServer()
    private lateinit var gateway: HttpServer
    private lateinit var glasses: GlassesStandIn
    /**
     * The map is keyed by message id, so a streamed update replaces its message in place.
     * Insertion order is kept, so values.first() is the oldest message.
     */
    private val messages = LinkedHashMap<String, ChatMessage>()
    /**
     * Every onListener value is kept in order, and last() is the state the service reported most
     * recently.
     */
    private val listening = mutableListOf<Boolean>()
    private val played = ByteArrayOutputStream()
    /**
     * Collects the bytes of every AudioTrack write, so that the size of played can be compared
     * with the expected speech.
     */
    private val audioListener = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ -> synchronized(played) { played.write(data) } }

    override fun onNewMessage(message: ChatMessage) { messages[message.id] = message }
    override fun onMessageUpdated(message: ChatMessage) { messages[message.id] = message }
    override fun onChatHistorySync(history: List<ChatMessage>) { history.forEach { messages[it.id] = it } }
    override fun onListener(isListener: Boolean) { listening.add(isListener) }
    override fun onShowLoading(isShow: Boolean) = Unit
    override fun onMsgToast(msg: String) = Unit
    override fun setHintString(awakeKey: String) = Unit

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServiceReady(event: RegistServiceCallback) {
        // When the service announces it has registered its callback hooks, this class registers
        // itself again with the manager.
        if (event.isRegist) VoiceChatManager.getInstance().registerFragmentCallback(this)
    }

    @Before
    fun setUp() {
        System.setProperty("robolectric.bindRealServices", "true")
        // server.start() returns the port it bound, which is used to build the WebSocket URL.
        EnvironmentConfig.wsUrlForAIChat = "ws://127.0.0.1:${server.start()}/ws/realtime"
        var tokens = 0
        // Port 0 lets the system choose a free port, which is read back from gateway.address.
        gateway = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/mgw.htm") { exchange ->
                val reply = if (exchange.requestHeaders.getFirst("Operation-Type") == "com.elAgent.getToken") {
                    """{"data":"token-${++tokens}","success":true,"code":200}"""
                } else "null"
                // The length in characters equals the length in bytes because these replies are
                // ASCII only.
                exchange.sendResponseHeaders(200, reply.length.toLong())
                exchange.responseBody.use { it.write(reply.toByteArray()) }
            }
            start()
        }
        System.setProperty("mpaas.rpc.gateway", "http://127.0.0.1:${gateway.address.port}/mgw.htm")
        // This GPS fix is what later appears in the session.create config ext, which one test
        // checks for "30.27".
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.27
            longitude = 120.15
            time = System.currentTimeMillis()
        })
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // SPManager keeps the context of the first test's application
        SPManager::class.java.getDeclaredField("context").apply { isAccessible = true }.set(null, app)
        SPManager.saveString(Constant.USER_PHONE, USER)
        // The audio listener, EventBus and the callback are set up before the app starts, so that
        // nothing the service emits early is missed.
        ShadowAudioTrack.addAudioDataListener(audioListener)
        EventBus.getDefault().register(this)
        VoiceChatManager.getInstance().registerFragmentCallback(this)
    }

    @After
    fun tearDown() {
        // The app side is torn down first and idle runs what that posts, before the servers it
        // talks to are closed.
        DeviceManager.onDestroy()
        idle()
        EventBus.getDefault().unregister(this)
        ShadowAudioTrack.removeAudioDataListener(audioListener)
        server.close()
        gateway.stop(0)
        listOf("mpaas.config.AI_Config", "mpaas.config.AI_ChatTimeout", "mpaas.rpc.gateway", "robolectric.bindRealServices")
            .forEach { System.clearProperty(it) }
    }

    /** The app starts (DeviceManager with the main activity) and the glasses connect. */
    private fun startApp(awaitSession: Boolean = true) {
        // A plain Activity is enough as the context that DeviceManager.init is given.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        glasses = GlassesFixture.connect { DeviceManager.init(activity) }
        // The session counts as ready when the service runs, its WebSocket is connected and the
        // server has received a session.create.
        if (awaitSession) waitFor("session") {
            VoiceChatService.isRunning() && VoiceChatService.getInstance().state.value.isWsConnected &&
                requests("session.create").isNotEmpty()
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper (delivering the service's starts, as Android does) until [done]. */
    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (true) {
            idle()
            while (true) {
                // Robolectric records startService intents without delivering them, so they are
                // drained here. Intents that arrive while the service is not running are dropped.
                val start = shadowOf(app).nextStartedService ?: break
                if (VoiceChatService.isRunning()) VoiceChatService.getInstance().onStartCommand(start, 0, 1)
            }
            if (done()) return
            // The assertion fails the test once the 15 s deadline has passed. Until then the loop
            // sleeps 10 ms and polls again.
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            Thread.sleep(10)
        }
    }

    private fun requests(type: String) = server.received.filter { it["type"].asString == type }

    /** What the app sent the glasses under [key]: the first byte of each payload. */
    private fun sent(key: BleKey): List<Int> =
        runCatching { glasses.received.toList() }.getOrDefault(emptyList())
            .filter { it.first == key }.map { it.third.firstOrNull()?.toInt()?.and(0xFF) ?: -1 }

    private fun answer(): ChatMessage? = messages.values.lastOrNull { it.type == MessageType.AI }

    /** 1.5 s of voice, then 1.5 s of quiet: 16 kHz mono. */
    private fun utterance() = ShortArray(48000) { i -> if (i < 24000) (8000 * sin(i * 0.12)).toInt().toShort() else 0 }

    @Test
    fun wakeAndSpeechBecomeAQuestionAndASpokenAnswer() {
        // Saving history under another phone number first lets the last assertion show that chats
        // are stored per user.
        SPManager.saveString(Constant.USER_PHONE, "other")
        SPManager.saveAiChat(listOf(AiChatModel(content = "hi", userId = "other")))
        SPManager.saveString(Constant.USER_PHONE, USER)
        startApp()
        glasses.wake(utterance())
        waitFor("the answer spoken") { answer()?.content?.endsWith("秒。") == true && played.size() > 0 }
        val question = messages.values.single { it.type == MessageType.USER }
        // The question text reports how long the speech was heard. It must lie between the 1.5 s
        // of voice and the 3 s of the whole clip.
        val seconds = Regex("(\\d+\\.\\d) s of speech").matchEntire(question.content)!!.groupValues[1]
        assertTrue("heard $seconds s", seconds.toDouble() in 1.5..3.0)
        val answer = "你说了${seconds}秒。"
        // Played bytes equal to the server's speech for this text mean that the whole answer was
        // played, not just its start.
        waitFor("the whole answer") { answer()?.content == answer && played.size() == VoiceAgentServer.speech(answer).size }
        assertEquals(MessageStatus.SUCCESS, messages.values.first().status)
        assertTrue(requests("session.create").last().getAsJsonObject("config")["ext"].asString.contains("30.27"))
        assertEquals(answer, SPManager.getAiChat(USER).last().content)
        assertEquals(listOf("hi"), SPManager.getAiChat("other").map { it.content })
    }

    @Test
    fun aCommandIntentAfterAnOfflineCommandGoesToTheGlasses() {
        // meanings queues the interpretation the server returns for the next utterance: here a
        // command named previous.
        server.meanings.add("""{"type":"command","params":{"name":"previous"}}""")
        startApp()
        glasses.command(7) // the wearer said "play music" offline
        glasses.speak(utterance())
        // Byte 10 sent under AI_COMMAND and the confirming answer must both appear.
        waitFor("the command") { 10 in sent(BleKey.AI_COMMAND) && answer()?.content == "好的，previous。" }
        assertEquals(QuestionType.COMMAND_ISSUE, answer()!!.questionType)
    }

    @Test
    fun aPhotoQuestionSendsThePhotoTaken() {
        server.meanings.add("""{"type":"visual_qa","params":{"prompt":"What is in front of me?"}}""")
        startApp()
        glasses.speak(utterance())
        waitFor("the photo answer") { answer()?.content?.endsWith("What is in front of me?") == true }
        // 0x11 under AI_COMMAND is the request for a photo, and the server must then receive
        // exactly one intent carrying it.
        assertTrue(0x11 in sent(BleKey.AI_COMMAND))
        val photo = requests("intent").single()
        assertEquals("visual_qa", photo["payload_type"].asString)
        val bytes = Base64.getDecoder().decode(photo["data"].asString)
        // The server's answer reports the byte size it received, which must match the decoded
        // base64 data.
        assertTrue(answer()!!.content.contains("${bytes.size} 字节"))
        assertTrue(messages.values.any { it.type == MessageType.USER && it.filePath?.let { f -> File(f).length() > 0 } == true })
    }

    @Test
    fun theIdleCountdownEndsTheDialogue() {
        // The config property sets the idle timeout to 3 s.
        System.setProperty("mpaas.config.AI_ChatTimeout", "3")
        startApp()
        glasses.speak(utterance())
        waitFor("the answer") { played.size() > 0 && played.size() == answer()?.let { VoiceAgentServer.speech(it.content).size } }
        // idle alone does not advance the looper clock, so no further AUDIO_TEXT is sent.
        // Advancing 10 s passes the 3 s countdown, which sends more and ends listening.
        Thread.sleep(200)
        val ended = sent(BleKey.AUDIO_TEXT).size
        idle()
        assertEquals(ended, sent(BleKey.AUDIO_TEXT).size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertTrue(sent(BleKey.AUDIO_TEXT).size > ended)
        assertEquals(false, listening.last())
    }

    @Test
    fun aLanguageChangeOpensANewSession() {
        startApp()
        // The stored language code is what the new session.create carries once the change event is
        // posted.
        SPManager.saveString("ai_language_code", "en-US")
        EventBus.getDefault().post(ChangeLanguageSettingEvent(true))
        waitFor("a new session") {
            requests("session.create").last().getAsJsonObject("config")["language"].asString == "en-US"
        }
        glasses.speak(utterance())
        waitFor("an English answer") { answer()?.content?.matches(Regex("You spoke for \\d+\\.\\d seconds\\.")) == true }
    }

    @Test
    fun anUnreachableServerIsReported() {
        // With the server closed before the app starts, the connection fails, a toast reports it,
        // and speech then produces no messages.
        server.close()
        startApp(awaitSession = false)
        val disconnected = Bailingual.getText("ai_chat_toast_service_is_disconnected", "AI语音服务已断开")
        waitFor("the error") { ShadowToast.showedCustomToast(disconnected, android.R.id.message) }
        glasses.speak(utterance())
        idle()
        assertTrue(messages.isEmpty())
        assertEquals(false, listening.last())
    }

    @Test
    fun aRefusedSessionIsRetriedWhenTheWearerSpeaks() {
        // This config asks for opus input, which this test expects the server to refuse. That is
        // why the wait below accepts a connected socket with a session.create but no answer.
        System.setProperty("mpaas.config.AI_Config", """{"input_audio_format":"opus"}""")
        startApp(awaitSession = false)
        waitFor("the refusal") {
            VoiceChatService.isRunning() && VoiceChatService.getInstance().state.value.isWsConnected &&
                requests("session.create").isNotEmpty()
        }
        // The number of tries before speaking is recorded, so that any later session.create shows
        // a retry triggered by the speech.
        val tries = requests("session.create").size
        glasses.speak(utterance())
        waitFor("another try") { requests("session.create").size > tries }
        idle()
        assertTrue(messages.isEmpty())
    }

    @Test
    fun theGlassesDisconnectingStopsTheService() {
        startApp()
        // Closing the glasses must stop the service, end listening and clear the manager's
        // reference to the service.
        glasses.close()
        waitFor("the service stopped") { !VoiceChatService.isRunning() }
        assertEquals(false, listening.last())
        assertNull(VoiceChatManager.getInstance().service)
    }

    private companion object {
        const val USER = "13800000000"
    }
}
