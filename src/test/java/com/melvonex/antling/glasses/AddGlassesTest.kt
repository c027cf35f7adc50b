/*
 * Drives the add-glasses flow under Robolectric, from the disconnected home tab through
 * permissions, the scan and the connect to the key guide, and also covers a scan that finds
 * nothing and a connect that never links. Each test starts from AppFixture.reset and ends with
 * AppFixture.clear. openScan is the shared path to the scan page. GlassesFixture supplies the
 * advertising glasses, the idle time and the awaited conditions that the steps wait on.
 */
package com.melvonex.antling.glasses

import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.ant.glasses.sdk.GlassesFixture
import com.ant.glasses.sdk.ShadowGlassesP2p
import com.melvonex.antling.R
import com.melvonex.antling.activity.ConnectDevicesActivity
import com.melvonex.antling.activity.GuideFinishActivity
import com.melvonex.antling.activity.MainActivity
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.glasses.AppFixture.app
import com.melvonex.antling.glasses.AppFixture.backend
import com.melvonex.antling.glasses.AppFixture.click
import com.melvonex.antling.glasses.AppFixture.next
import com.melvonex.antling.tools.AudioPlayer
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.component.BleLink
import com.valrevia.smable3.component.GlassesStandIn
import com.valrevia.smable3.entity.SGTestType.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** Adding the glasses from the disconnected home, and the scan and connect that fail. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGlassesP2p::class])
class AddGlassesTest {
    @Before
    fun setUp() = AppFixture.reset()

    @After
    fun tearDown() = AppFixture.clear()

    /** Home (disconnected) → permission guide → Android's request → the power-on tip → the scan page. */
    private fun openScan(main: MainActivity): ConnectDevicesActivity {
        // The home's connect entry first opens a permission guide dialog, and confirming it makes
        // the activity ask Android for permissions.
        click(main, R.id.ll_connect_device)
        AppFixture.dialogClick(R.id.btnConfirm)
        // Robolectric records the request instead of showing a system prompt, so the test grants
        // the same permissions on the application shadow and hands the result back itself.
        val asked = shadowOf(main).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // An IntArray of zeros marks every requested permission as granted, because
        // PackageManager.PERMISSION_GRANTED is 0.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        GlassesFixture.idle()
        // The granted result makes the home start ConnectDevicesActivity, which next() builds from
        // the recorded intent.
        val connect = next<ConnectDevicesActivity>()
        click(connect, R.id.btnStartAdding, 1)
        return connect
    }

    @Test
    fun addGlassesFromHomeThroughTheKeyGuide() {
        val connect = openScan(AppFixture.main())
        // The glasses appear to the scan only once the fixture advertises them, and the 11 idle
        // seconds let the scan collect them.
        GlassesFixture.advertise()
        GlassesFixture.idle(11)
        val list = connect.findViewById<ListView>(R.id.list_view)
        assertEquals(GlassesStandIn.NAME, (list.adapter.getItem(0) as com.brinomex.baseble.scanner.BleDevice).mName)
        list.performItemClick(null, 0, 0)
        // a real link takes longer than the 300 ms the activity takes to show the next page
        ShadowSystemClock.advanceBy(Duration.ofMillis(400))
        // await polls until the tutorial button exists, which happens only after the connect
        // succeeds.
        GlassesFixture.await { connect.findViewById<View?>(R.id.btn_start_tutorial) != null }
        assertEquals(AppFixture.USER, backend.devices[GlassesFixture.ADDRESS])

        click(connect, R.id.btn_start_tutorial, 1)
        // next() takes the activity that the tutorial button started, and its start button leads
        // on to the guide.
        click(next(), R.id.guide_start_btn, 3)
        val guide = next<android.app.Activity>()
        val pager = guide.findViewById<ViewPager2>(R.id.view_pager)
        val glasses = GlassesStandIn.current!!
        // a gesture taught on another page is not taken
        glasses.gesture(MUCIC_NEXT)
        GlassesFixture.idle(3)
        assertEquals(0, pager.currentItem)
        // Each gesture in this list is the one its page teaches, so each moves the pager on by
        // one: seven gestures take it from page 0 to page 7.
        for (type in listOf(TAKE_PHOTO, RECORD_START, RECORD_STOP, MUISC_PLAY_PAUSE, ADJUST_VOLUME, MUCIC_NEXT, MUISC_PLAY_PAUSE)) {
            val page = pager.currentItem
            glasses.gesture(type)
            GlassesFixture.await { pager.currentItem == page + 1 }
            // The play-pause gesture taught on page 3 must start the sample music, and the check
            // after the loop expects it to be stopped once the last play-pause gesture is done.
            if (page == 3) assertTrue(AudioPlayer.getInstance().isPlaying())
        }
        assertFalse(AudioPlayer.getInstance().isPlaying())
        // the last page: the wearer talks to the assistant
        glasses.speak(ShortArray(3200))
        GlassesFixture.idle(3)
        assertTrue(guide.isFinishing)
        val finish = next<GuideFinishActivity>()
        // At least one SG_TEST write must have reached the glasses during the guide.
        assertTrue(glasses.received.any { it.first == BleKey.SG_TEST })
        click(finish, R.id.guide_finish_btn)
        assertTrue(finish.isFinishing)
    }

    @Test
    fun aScanThatFindsNothingOffersARescan() {
        // No advertise() is called here, so the 11-second scan ends empty and the page shows its
        // not-found tip.
        val connect = openScan(AppFixture.main())
        GlassesFixture.idle(11)
        assertEquals(Bailingual.getText("device_not_found", "未找到设备"), connect.findViewById<TextView>(R.id.add_devices_tv_tips).text)
        assertEquals(View.VISIBLE, connect.findViewById<View>(R.id.ll_no_device_tip).visibility)
        // Retry starts a second scan, and advertising now gives it exactly one row.
        click(connect, R.id.btn_retry_scan)
        GlassesFixture.advertise()
        GlassesFixture.idle(11)
        assertEquals(1, connect.findViewById<ListView>(R.id.list_view).adapter.count)
    }

    @Test
    fun aConnectThatTimesOutEndsTheFlow() {
        val connect = openScan(AppFixture.main())
        GlassesFixture.advertise()
        GlassesFixture.idle(11)
        // the glasses went out of range: the link never comes up
        BleConnector::class.java.getDeclaredField("mLink").apply { isAccessible = true }.set(null, object : BleLink {
            override fun open(device: android.bluetooth.BluetoothDevice) {}
            override fun close() {}
            override fun write(key: BleKey, flag: com.valrevia.smable3.BleKeyFlag, payload: ByteArray) = false
        })
        connect.findViewById<ListView>(R.id.list_view).performItemClick(null, 0, 0)
        // 31 idle seconds let the connect run out and the timeout dialog appear.
        GlassesFixture.idle(31)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(Bailingual.getText("device_common_retry_1", "连接超时，请检查设备状态后重试"),
            dialog.findViewById<TextView>(R.id.tvMessage).text)
        AppFixture.dialogClick(R.id.btnConfirm)
        // Confirming the dialog closes the scan page, and nothing is left saved as the paired
        // device.
        assertTrue(connect.isFinishing)
        assertEquals(null, com.ant.glasses.sdk.AntGlassesManager.getInstance().getSavedDeviceInfo())
    }
}
