/*
 * Launches the app the way the launcher does, through the package's launch Intent into
 * SplashActivity, and answers the privacy dialog, which it finds by fragment tag. Agreeing stores
 * a flag in the "privacy_prefs" preferences and leads to LoginActivity. Once SPManager marks the
 * user as logged in, a second launch leads to MainActivity, and each of its four tabs is clicked
 * and checked. Disagreeing finishes the splash screen and kills the process, which Robolectric's
 * process shadow records.
 */
package com.melvonex.antling.activity

import android.content.Context
import android.os.Process
import android.view.View
import android.widget.Button
import com.melvonex.antling.R
import com.melvonex.antling.fragment.AlbumFragment
import com.melvonex.antling.fragment.AiChatFragment2
import com.melvonex.antling.fragment.HomeFragment
import com.melvonex.antling.fragment.MineFragment
import com.melvonex.antling.tools.SPManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowProcess

/** The manifest's launcher, the privacy dialog, login or main with its four tabs. */
@RunWith(RobolectricTestRunner::class)
class StartTest : ScreenTest() {

    private fun launch(): SplashActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    private fun privacyButton(splash: SplashActivity, id: Int): Button {
        // Idling first lets the dialog fragment attach, so that dialogView's requireView has a
        // view to return.
        idle()
        return dialogView(splash, "PrivacyPolicyDialog").findViewById(id)
    }

    private fun privacyAgreed() = app.getSharedPreferences("privacy_prefs", Context.MODE_PRIVATE).getBoolean("privacy_agreed", false)

    @Test
    fun agreeingLeadsToLoginAndALoggedInUserGetsTheFourTabs() {
        val splash = launch()
        privacyButton(splash, R.id.btnAgree).performClick()
        assertTrue(privacyAgreed())
        started(splash, LoginActivity::class.java)
        assertTrue(splash.isFinishing)

        SPManager.saveLoginStatus(true)
        // With the agreement already stored, a new launch skips the dialog and starts
        // MainActivity, and the main screen is built from that Intent.
        val controller = Robolectric.buildActivity(MainActivity::class.java, started(launch(), MainActivity::class.java)).setup()
        val main = controller.get()
        idle()
        val tabs = mapOf(R.id.tab_aichat to AiChatFragment2::class.java, R.id.tab_album to AlbumFragment::class.java,
            R.id.tab_mine to MineFragment::class.java, R.id.tab_home to HomeFragment::class.java)
        for ((tab, fragment) in tabs) {
            main.findViewById<View>(tab).performClick()
            idle()
            // After each click exactly one fragment must be visible, and it must be the tab's own.
            // Home is clicked last, so switching back to it is checked as well.
            val shown = main.supportFragmentManager.fragments.filter { it.isVisible }
            assertTrue("$fragment shown: $shown", shown.map { it.javaClass } == listOf(fragment))
            // The tab's first child is what the tab marks as selected.
            assertTrue(main.findViewById<android.view.ViewGroup>(tab).getChildAt(0).isSelected)
        }
        controller.destroy() // the glasses listeners MainActivity started go with it
    }

    @Test
    fun disagreeingEndsTheApp() {
        val splash = launch()
        privacyButton(splash, R.id.btnDisagree).performClick()
        assertFalse(privacyAgreed())
        assertTrue(splash.isFinishing)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
