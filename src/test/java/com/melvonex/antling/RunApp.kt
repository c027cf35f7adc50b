package com.melvonex.antling

import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import backend.AppBackendStandIn
import com.melvonex.antling.activity.LoginActivity
import com.melvonex.antling.activity.LoginByPhoneActivity
import com.melvonex.antling.activity.MainActivity
import com.melvonex.antling.activity.SplashActivity
import com.melvonex.antling.config.EnvironmentConfig
import com.mpaas.asr.server.VoiceAgentServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * The app's start command (README): starts the app in Robolectric as a person would and walks
 * its start, printing each screen's texts and saving a picture of it in target/screens.
 */
object RunApp {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(AppWalk::class.java)
        result.failures.forEach { println(it.trace) }
        println(if (result.wasSuccessful()) "The app started and reached its main screen." else "The start failed.")
        // Robolectric leaves its main looper thread running
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

/** One fresh install: the stand-ins on loopback, then launcher → privacy → login by SMS code → main and its tabs. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppWalk {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * This is evaluated when the test instance is made, so every run starts from an empty screens
     * folder.
     */
    private val screens = File("target/screens").apply { deleteRecursively(); mkdirs() }
    private var shot = 0

    @Test
    fun walkTheStart() {
        val backend = AppBackendStandIn(File("target/run-backend").apply { deleteRecursively() }).start(0)
        System.setProperty("mpaas.rpc.gateway", backend.gatewayUrl)
        EnvironmentConfig.apiBaseUrl = backend.baseUrl
        val voice = VoiceAgentServer()
        EnvironmentConfig.wsUrlForAIChat = "ws://127.0.0.1:${voice.start()}/ws/realtime"
        // the glasses' side: the phone's Bluetooth is on, the glasses stand-in answers when they are added
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        System.setProperty("robolectric.bindRealServices", "true")
        println("Backend stand-in at ${backend.baseUrl}, voice agent at ${EnvironmentConfig.wsUrlForAIChat}")

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        idle()
        // The privacy dialog is a fragment of the splash screen, found by its tag; agreeing leads
        // on to the login screen that open waits for.
        val privacy = (splash.supportFragmentManager.findFragmentByTag("PrivacyPolicyDialog") as DialogFragment).dialog!!
        show(splash, privacy, "privacy")
        privacy.findViewById<View>(R.id.btnAgree).performClick()

        val login = open(splash, LoginActivity::class.java)
        show(login)
        val phoneLogin = open(login, LoginByPhoneActivity::class.java)
        val b = phoneLogin.mBinding!!
        val phone = "13800138000"
        b.etPhone.setText(phone)
        b.tvGetCode.performClick()
        val code = waitFor("the SMS code") { backend.smsCode(phone) }
        println("SMS to $phone: $code")
        b.etVerificationCode.setText(code)
        b.cbAgreement.performClick()
        show(phoneLogin)
        b.btnLogin.performClick()

        val main = open(phoneLogin, MainActivity::class.java)
        show(main, label = "home")
        for ((tab, label) in listOf(R.id.tab_aichat to "ai", R.id.tab_album to "album", R.id.tab_mine to "mine")) {
            main.findViewById<View>(tab).performClick()
            show(main, label = label)
        }
        voice.close()
        backend.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls for up to 15 seconds. Each try idles the main looper and returns the first non-null
     * value, with a 20 ms sleep between tries so background threads get real time. At the deadline
     * it fails, naming what it waited for.
     */
    private fun <T> waitFor(what: String, value: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("waited in vain for $what")
    }

    /** The screen [from] went on to, started as Android would. */
    private fun <T : Activity> open(from: Activity, screen: Class<T>): T {
        // Each try takes the next started intent off the shadow's queue, so an intent for a
        // different screen is discarded rather than kept.
        val intent = waitFor(screen.simpleName) { shadowOf(from).nextStartedActivity?.takeIf { it.component?.className == screen.name } }
        return Robolectric.buildActivity(screen, intent).setup().get().also { idle() }
    }

    /** Prints the texts shown and saves a picture of the screen (and a dialog over it). */
    private fun show(activity: FragmentActivity, dialog: Dialog? = null, label: String? = null) {
        idle()
        // For example, the third picture, of MainActivity labelled home, is named
        // 03-MainActivity-home.
        val name = "%02d-%s".format(++shot, activity.javaClass.simpleName + (label?.let { "-$it" } ?: ""))
        println("== $name ==")
        val root = activity.window.decorView.rootView
        val texts = mutableListOf<String>()
        collectTexts(root, texts)
        dialog?.window?.decorView?.let { collectTexts(it, texts) }
        texts.forEach { println("  $it") }
        // The bitmap takes the root's laid-out size, and the dialog's window is drawn onto the
        // same canvas on top. The class's native graphics mode is what makes drawing produce real
        // pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        dialog?.window?.decorView?.draw(canvas)
        File(screens, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun collectTexts(view: View, into: MutableList<String>) {
        // isShown is false when the view or any ancestor is hidden, so hidden subtrees add
        // nothing.
        if (!view.isShown) return
        if (view is TextView) {
            // A TextView with no text adds nothing unless it is an EditText with a hint, which is
            // listed in brackets; an empty field hinted Phone gives [Phone].
            val text = view.text?.toString().orEmpty().ifEmpty { (view as? EditText)?.hint?.let { "[$it]" }.orEmpty() }
            if (text.isNotBlank()) into += text
        }
        // Children are visited depth first in child order, so texts come out top of the tree
        // first.
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), into)
    }
}
