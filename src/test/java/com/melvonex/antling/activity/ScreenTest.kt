package com.melvonex.antling.activity

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import backend.AppBackendStandIn
import com.melvonex.antling.service.BackendJobsTest
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** What the screen tests share: the app's backend stand-in, the main looper, started screens. */
abstract class ScreenTest {
    val app: Application get() = RuntimeEnvironment.getApplication()
    val backend: AppBackendStandIn get() = BackendJobsTest.server

    @Before
    fun startApp() {
        // Each Robolectric sandbox (graphics mode) holds its own server; RPC goes to this one.
        System.setProperty("mpaas.rpc.gateway", backend.gatewayUrl)
        // The voice chat service binds for real, as on a phone.
        System.setProperty("robolectric.bindRealServices", "true")
        // SPManager keeps the context of the first test's application
        SPManager::class.java.getDeclaredField("context").apply { isAccessible = true }.set(null, app)
    }

    @After
    fun stopApp() {
        System.clearProperty("robolectric.bindRealServices")
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [value] gives something. */
    fun <T> waitFor(what: String, value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            idle()
            val v = value()
            if (v != null && v != false) return v
            Thread.sleep(10)
        }
        throw AssertionError("waited in vain for $what")
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** The next screen [from] started, which must be [screen]. */
    fun started(from: Activity, screen: Class<*>): Intent {
        val intent = waitFor("${screen.simpleName} to start") { shadowOf(from).nextStartedActivity }
        assertEquals(screen.name, intent.component?.className)
        return intent
    }

    fun dialogView(activity: FragmentActivity, tag: String): View =
        (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()

    fun logIn(phone: String, nickname: String = "") {
        SPManager.saveLoginStatus(true)
        SPManager.saveString(Constant.USER_PHONE, phone)
        SPManager.saveString(Constant.USER_NICK_NAME, nickname)
    }
}
