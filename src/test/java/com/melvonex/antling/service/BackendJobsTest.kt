/*
 * Calls the app's own view models and RPC wrappers against one AppBackendStandIn and checks what
 * the backend keeps or answers. The areas covered are sign-in codes, profiles, auth-code logins,
 * feedback with images, firmware offers and downloads, token-gated lists and avatar uploads. The
 * server sits in the companion and starts on first read, writing the gateway property and
 * EnvironmentConfig.apiBaseUrl; TranslationScreensTest reads the same instance. Flow results are
 * read with first() inside runBlocking, while LiveData values and download callbacks are waited
 * for with awaitMain, which pumps the main looper.
 */
package com.melvonex.antling.service

import android.app.Activity
import android.os.Looper
import android.util.Base64
import backend.AppBackendStandIn
import com.google.gson.Gson
import com.melvonex.antling.config.EnvironmentConfig
import com.melvonex.antling.model.response.UserInfo
import com.melvonex.antling.service.model.feedback
import com.melvonex.antling.service.model.userSave
import com.melvonex.antling.service.request.ApiGlassesFeedbackSavePostReq
import com.melvonex.antling.service.request.ApiGlassesuserUpdatePostReq
import com.melvonex.antling.service.rpc.rpcRequest.CheckVersionRpc
import com.melvonex.antling.service.rpc.rpcRequest.FeedBackRpc
import com.melvonex.antling.service.rpc.rpcRequest.GetTokenRpc
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import com.melvonex.antling.util.FileDownloadUtil
import com.melvonex.antling.viewmodel.AccountSecurityViewModel
import com.melvonex.antling.viewmodel.AiChatViewModel
import com.melvonex.antling.viewmodel.FeedbackViewModel
import com.melvonex.antling.viewmodel.LoginByPhoneViewModel
import com.melvonex.antling.viewmodel.MainViewModel
import com.melvonex.antling.viewmodel.VoiceToneViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL
import java.nio.file.Files
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The app's server jobs through its own view models and RPC wrappers, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class BackendJobsTest {
    companion object {
        // One server for the JVM: RetrofitClient builds its base URL once.
        val server: AppBackendStandIn by lazy {
            // Backed by a fresh temporary directory, which is empty at start and then shared by
            // every test that runs in this JVM.
            AppBackendStandIn(Files.createTempDirectory("backend").toFile()).start(0).also {
                System.setProperty("mpaas.rpc.gateway", it.gatewayUrl)
                EnvironmentConfig.apiBaseUrl = it.baseUrl
            }
        }
    }

    @Before
    fun startServer() {
        // other tests clear the gateway setting when they end
        System.setProperty("mpaas.rpc.gateway", server.gatewayUrl)
    }

    /** Runs the main looper until [value] gives something. */
    private fun <T> awaitMain(value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // Idling runs everything posted to the main looper, where LiveData values and posted
            // callbacks land, before value is read again.
            shadowOf(Looper.getMainLooper()).idle()
            // The first non-null value ends the wait; if value stays null, the wait ends with
            // nothing arrived after about 10 s.
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("nothing arrived")
    }

    /**
     * Reads only the nickname from the profile JSON the login view model returns.
     */
    private fun profileName(json: String?) = Gson().fromJson(json, UserInfo::class.java).nickname

    @Test
    fun phoneLoginTakesOnlyTheCodeTheServerSent() = runBlocking<Unit> {
        val login = LoginByPhoneViewModel()
        val phone = "13800138001"
        assertTrue(login.sendVerificationCode(phone).first())
        // Reads the code the server issued for this phone, as a user would read it from the
        // message.
        val code = server.smsCode(phone)!!
        // A wrong code that still has four digits: the next number modulo 10000, zero-padded, so
        // 0042 gives 0043 and 9999 gives 0000.
        assertFalse(login.verifyCode(phone, ((code.toInt() + 1) % 10000).toString().padStart(4, '0')).first())
        assertTrue(login.verifyCode(phone, code).first())
        // The right code is accepted once; reusing it fails.
        assertFalse(login.verifyCode(phone, code).first())
        // A verified phone by itself has no saved profile yet.
        assertNull(login.getUserInfoByContact(phone).first())
    }

    @Test
    fun profileIsSavedUpdatedAndDeleted() = runBlocking<Unit> {
        val phone = "13900139002"
        SPManager.saveString(Constant.USER_PHONE, phone)
        SPManager.saveString(Constant.USER_NICK_NAME, "Ann")
        SPManager.saveString(Constant.USER_AVATAR, "")
        // saveUserInfo takes no arguments; the profile it saves carries the nickname stored in
        // SPManager just above.
        assertTrue(MainViewModel().saveUserInfo().first())
        val login = LoginByPhoneViewModel()
        assertEquals("Ann", profileName(login.getUserInfoByContact(phone).first()))

        val account = AccountSecurityViewModel()
        val update = ApiGlassesuserUpdatePostReq().apply {
            _requestBody = userSave().apply { contact = phone; nickname = "Bea"; avatarUrl = "" }
        }
        assertTrue(account.updateUserProfile(update).first())
        assertEquals("Bea", profileName(login.getUserInfoByContact(phone).first()))
        assertTrue(account.deleteUser(phone).first())
        // After deletion the lookup gives null, and a later update of the same contact fails.
        assertNull(login.getUserInfoByContact(phone).first())
        assertFalse(account.updateUserProfile(update).first())
    }

    @Test
    fun alipayLoginSavesTheAccountsProfileOnce() = runBlocking<Unit> {
        server.alipayAccounts["2088000000000001"] = AppBackendStandIn.AlipayAccount("Zhang", "", "13700137003")
        val login = LoginByPhoneViewModel()
        val authInfo = login.getEncodeConfig().first()!!
        val codes = LinkedBlockingQueue<String>()
        // Both callbacks feed one queue, so a refusal shows up as a refused: string rather than as
        // a timeout.
        login.alipayAuth(Robolectric.buildActivity(Activity::class.java).setup().get(), authInfo,
            { codes.put(it) }, { codes.put("refused: $it") })
        // Waits up to 10 s; the !! fails the test if neither callback ran.
        val authCode = codes.poll(10, TimeUnit.SECONDS)!!
        assertEquals("Zhang", login.getUserInfoAndSaveByAuthCode(authCode).first()?.nickName)
        // The phone comes from the server's account record, because the login saves it into
        // SPManager.
        assertEquals("13700137003", SPManager.getString(Constant.USER_PHONE))
        assertTrue(SPManager.getBoolean(Constant.ALIPAY_LOGIN))
        // An auth code works once, so a second exchange gives null.
        assertNull(login.getUserInfoAndSaveByAuthCode(authCode).first())
    }

    @Test
    fun feedbackIsStoredWithItsImage() = runBlocking<Unit> {
        val image = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 1, 2, 3)
        val request = ApiGlassesFeedbackSavePostReq().apply {
            _requestBody = feedback().apply {
                issueType = FeedBackRpc.IssueType.SUGGESTION.name
                issueDesc = "Louder voice"
                contact = "13800138001"
                // NO_WRAP keeps the Base64 text on one line, and the server must decode it back to
                // the same six bytes.
                imageBase64 = listOf(Base64.encodeToString(image, Base64.NO_WRAP))
            }
        }
        assertTrue(FeedbackViewModel().sendFeedbackInfo(request).first())
        // The newest stored entry is taken to be this test's.
        val stored = server.feedback.last()
        assertEquals("Louder voice", stored.issueDesc)
        assertArrayEquals(image, stored.images.single().readBytes())
    }

    @Test
    fun firmwareCheckOffersOnlyNewerFirmwareForDownload() = runBlocking<Unit> {
        // Firmware is offered by folder: bluetooth/<version>/ holds the binary and notes.txt, and
        // ipc/<number>/ holds its binary.
        val bluetooth = File(server.firmwareDir, "bluetooth/0.1.5").apply { mkdirs() }
        // 20000 bytes of a repeating pattern, so the offered size and the downloaded bytes can
        // both be checked exactly.
        val firmware = File(bluetooth, "bt_0.1.5.bin").apply { writeBytes(ByteArray(20_000) { it.toByte() }) }
        File(bluetooth, "notes.txt").writeText("Steadier connection\n")
        File(server.firmwareDir, "ipc/214").mkdirs()
        File(server.firmwareDir, "ipc/214/ipc_214.bin").writeBytes(ByteArray(100))

        val offer = CheckVersionRpc.checkVersion("0.1.4.213")
        val (version, url, size) = CheckVersionRpc.getBluetoothDownloadInfo(offer)!!
        assertEquals("0.1.5" to firmware.length(), version to size)
        assertEquals(listOf("Steadier connection"), CheckVersionRpc.getBluetoothUpdateDesc(offer))
        assertEquals("214", CheckVersionRpc.getIpcDownloadInfo(offer)?.first)

        val downloaded = LinkedBlockingQueue<String>()
        // Both callbacks feed the queue, so an error also ends the wait, and the File read of an
        // error string then fails.
        FileDownloadUtil.getInstance().downloadFile(url, RuntimeEnvironment.getApplication().cacheDir.path, "fw.bin",
            object : FileDownloadUtil.DownloadCallback {
                override fun onProgress(progress: Int, downloadedSize: Long, totalSize: Long) {}
                override fun onSuccess(filePath: String) { downloaded.put(filePath) }
                override fun onError(errorCode: Int, errorMessage: String) { downloaded.put("error $errorMessage") }
            })
        assertArrayEquals(firmware.readBytes(), File(awaitMain { downloaded.poll() }).readBytes())

        val current = CheckVersionRpc.checkVersion("0.1.5.214")
        assertFalse(CheckVersionRpc.needBluetoothUpdate(current) || CheckVersionRpc.needIpcUpdate(current))
    }

    @Test
    fun languageAndVoiceToneListsNeedTheVoiceAgentToken() = runBlocking<Unit> {
        // The server issues this token, and the two list calls below need it.
        val token = GetTokenRpc.getToken()!!.data
        val chat = AiChatViewModel()
        chat.getLanguageList(token)
        assertTrue(awaitMain { chat.languageResponse.value }.enumData.any { it.code == "en-US" })
        val tones = VoiceToneViewModel()
        tones.getVoiceTone(token, "en-US")
        // The tones for en-US must come back in exactly this order.
        assertEquals(listOf("abby", "andy"), awaitMain { tones.voiceToneResponse.value }.resultList.map { it.voice })

        val refused = AiChatViewModel()
        // A token the server never issued gives a 401, exposed through error rather than the
        // response.
        refused.getLanguageList("not-issued")
        assertTrue(awaitMain { refused.error.value }.contains("401"))
    }

    @Test
    fun avatarUploadAnswersAUrlThatServesTheFile() = runBlocking<Unit> {
        // The file name holds a space, so the returned URL must still reach the stored file.
        val avatar = File(RuntimeEnvironment.getApplication().cacheDir, "avatar 1.jpg").apply {
            writeBytes(ByteArray(5000) { (it * 7).toByte() })
        }
        val url = AccountSecurityViewModel().uploadAvatar(avatar).first()
        // java.net.URL fetches the answer directly, and its bytes must match the upload exactly.
        assertArrayEquals(avatar.readBytes(), URL(url).readBytes())
    }
}
