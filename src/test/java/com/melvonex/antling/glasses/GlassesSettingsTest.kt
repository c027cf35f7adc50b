package com.melvonex.antling.glasses

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.ant.glasses.Constants
import com.ant.glasses.sdk.AntGlassesManager
import com.ant.glasses.sdk.GlassesFixture
import com.ant.glasses.sdk.ShadowGlassesP2p
import com.melvonex.antling.R
import com.melvonex.antling.activity.GlassesSettingsActivity
import com.melvonex.antling.activity.KeyGuideStartActivity
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.dialog.FactoryResetDialog
import com.melvonex.antling.glasses.AppFixture.app
import com.melvonex.antling.glasses.AppFixture.backend
import com.melvonex.antling.glasses.AppFixture.click
import com.melvonex.antling.glasses.AppFixture.next
import com.melvonex.antling.view.IOSSwitchView
import com.valrevia.smable3.component.GlassesStandIn
import com.valrevia.smable3.entity.BleSGSet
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
import java.io.File

/** The glasses settings reached from the Mine tab. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGlassesP2p::class])
class GlassesSettingsTest {
    @Before
    fun setUp() = AppFixture.reset()

    @After
    fun tearDown() = AppFixture.clear()

    private fun openSettings(): Pair<GlassesSettingsActivity, GlassesStandIn> {
        val (main, glasses) = AppFixture.startConnected()
        click(main, R.id.tab_mine)
        click(main, R.id.ll_glasses_settings)
        return next<GlassesSettingsActivity>() to glasses
    }

    @Test
    fun deviceInfoWearDetectionGesturesAndGuide() {
        val (settings, glasses) = openSettings()
        click(settings, R.id.llDeviceInfo)
        val info = next<Activity>()
        assertEquals(listOf(GlassesStandIn.NAME, GlassesFixture.ADDRESS, "${glasses.firmwareVersion}.${glasses.ipcVersion.replace(".", "")}"),
            listOf(R.id.tvBluetoothName, R.id.tvMacAddress, R.id.tvFirmwareVersion).map { info.findViewById<TextView>(it).text.toString() })

        click(settings, R.id.llWearDetection)
        val wear = next<Activity>()
        val switch = wear.findViewById<IOSSwitchView>(R.id.switch_wear_detection)
        switch.performClick()
        GlassesFixture.idle()
        assertEquals(1, glasses.sgSet.mWearDetection)
        // read back from the glasses, as the app does when a session opens
        Constants.bleSGSet = BleSGSet()
        AntGlassesManager.getInstance().readSGSet()
        GlassesFixture.idle()
        assertTrue(switch.isChecked())

        click(settings, R.id.gesture_setting)
        val gestures = next<Activity>()
        click(gestures, R.id.gesture_short_click_action)
        // The action menu is a popup window, reached through the application shadow.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.option_record_video).performClick()
        GlassesFixture.idle(1)
        assertEquals(1 to 0, glasses.keySet.mClick to glasses.keySet.mClickDouble)
        assertEquals(Bailingual.getText("take_photo_1", "拍照"), gestures.findViewById<TextView>(R.id.tv_double_click_action).text)

        click(settings, R.id.glasses_setting_guide)
        // The guide is only checked as started, not built.
        assertEquals(KeyGuideStartActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun unbindFlipsTheHomeBackToDisconnected() {
        val (settings, _) = openSettings()
        // The backend binding is set here so the unbind has an entry to remove.
        backend.devices[GlassesFixture.ADDRESS] = AppFixture.USER
        click(settings, R.id.glasses_setting_unbind)
        AppFixture.dialogClick(R.id.btnConfirm)
        GlassesFixture.idle(3)
        assertTrue(settings.isFinishing)
        assertNull(backend.devices[GlassesFixture.ADDRESS])
        assertNull(AntGlassesManager.getInstance().getSavedDeviceInfo())
        // After leaving and re-entering the home, its connect entry must be visible again.
        AppFixture.returnToMain()
        click(AppFixture.mainController.get(), R.id.tab_home)
        assertEquals(View.VISIBLE, AppFixture.mainController.get().findViewById<View>(R.id.ll_connect_device).visibility)
    }

    @Test
    fun factoryResetClearsTheGlassesStorageOnlyWhenAsked() {
        // Runs two passes, each with a fresh reset and reconnect: the first without the
        // clear-storage option, the second with it.
        for (clear in listOf(false, true)) {
            AppFixture.reset()
            val (settings, glasses) = openSettings()
            File(glasses.mediaDir, "20260128_145054.jpg").writeText("photo")
            click(settings, R.id.recover_setting)
            if (clear) AppFixture.dialogClick(R.id.rlClearSD)
            AppFixture.dialogClick(R.id.btnConfirm)
            GlassesFixture.idle(3)
            assertTrue(settings.isFinishing)
            assertEquals(!clear, File(glasses.mediaDir, "20260128_145054.jpg").exists())
            // Both passes drop the saved device and the binding.
            assertNull(AntGlassesManager.getInstance().getSavedDeviceInfo())
            assertFalse(AntGlassesManager.getInstance().isDeviceBound())
        }
    }

    @Test
    fun aResetDialogRebuiltAfterARotationClosesInsteadOfConfirmingNothing() {
        val (main, _) = AppFixture.startConnected()
        click(main, R.id.tab_mine)
        click(main, R.id.ll_glasses_settings)
        // The activity is built with its own controller so that recreate() can rebuild it as a
        // rotation would.
        val settings = Robolectric.buildActivity(GlassesSettingsActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        click(settings.get(), R.id.recover_setting)
        settings.recreate()
        GlassesFixture.idle()
        // After the rebuild no FactoryResetDialog is found under its tag, and the glasses stay
        // bound because nothing was confirmed.
        assertNull(settings.get().supportFragmentManager.findFragmentByTag(FactoryResetDialog.TAG))
        assertTrue(AntGlassesManager.getInstance().isDeviceBound())
    }
}
