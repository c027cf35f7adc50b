package com.melvonex.antling.glasses

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.ant.glasses.sdk.GlassesFixture
import com.ant.glasses.sdk.ShadowGlassesP2p
import com.melvonex.antling.R
import com.melvonex.antling.activity.AudioTransActivity
import com.melvonex.antling.activity.SystemWebActivity
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.glasses.AppFixture.app
import com.melvonex.antling.glasses.AppFixture.click
import com.melvonex.antling.recording.ui.DialogueTranslationActivity
import com.melvonex.antling.recording.ui.OneWayTranslationActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/** The home tab while the glasses are connected. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGlassesP2p::class])
class HomeConnectedTest {
    /**
     * Runs before every test so each one starts from the fixture's reset state.
     */
    @Before
    fun setUp() = AppFixture.reset()

    /**
     * Runs after every test, even a failing one, so the next test is not affected by leftover
     * state.
     */
    @After
    fun tearDown() = AppFixture.clear()

    @Test
    fun homeShowsTheGlassesSendsTheLocationAndOpensItsTiles() {
        // the phone knows where it is
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        // The permission grant, the enabled GPS provider and the last known fix together give the
        // app a location to read at 30.27, 120.15.
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.27; longitude = 120.15 })
        val (main, glasses) = AppFixture.startConnected()
        // Writes one 100-byte file into the glasses' media directory before the home tab is shown
        // again.
        File(glasses.mediaDir, "20260128_145054.jpg").writeBytes(ByteArray(100))
        // back on the home tab it asks the glasses for their battery
        AppFixture.returnToMain()
        assertEquals(Bailingual.getText("device_connected", "已连接"), main.findViewById<TextView>(R.id.home_tv_device_state).text)
        assertEquals("${glasses.battery}%", main.findViewById<TextView>(R.id.home_power_level_text).text)
        assertEquals(Bailingual.getText("guide_basic_operation", "基本操作"), main.findViewById<TextView>(R.id.home_tv_guide_basic_title).text)
        // Steps the fixture six times, then waits until the glasses hold private data, which is
        // read as JSON below.
        GlassesFixture.idle(6)
        GlassesFixture.await { glasses.privateData.isNotEmpty() }
        // sent to the glasses; no geocoder answers here, so the place names stay empty
        val location = JSONObject(glasses.privateData)
        // location_connected is true because a fix was available; city stays the empty string
        // because nothing resolved the coordinates to a place.
        assertEquals(listOf(true, ""), listOf(location.get("location_connected"), location.get("city")))

        // the storage panel's Import lies below the first screenful; the home scrolls it up
        val import = main.findViewById<View>(R.id.import_button)
        // window is the decor view's height, one screenful, measured before any scrolling.
        val window = main.window.decorView.height
        // importTop reads the button's y in the window afresh on each call, so it reflects any
        // scroll done in between.
        fun importTop() = IntArray(2).also { import.getLocationInWindow(it) }[1]
        GlassesFixture.await { import.isShown }
        // A top at or below the window height means the button starts fully below the first
        // screen.
        assertTrue(import.isShown && import.height > 0 && importTop() >= window)
        import.requestRectangleOnScreen(Rect(0, 0, import.width, import.height), true)
        // After requestRectangleOnScreen with immediate set, the button's bottom edge must lie
        // inside the window, so its scrolling parent moved it up.
        assertTrue(importTop() + import.height <= window)

        // Each tile is clicked and its started activity is read at once. The names therefore keep
        // the click order, and a tile that started nothing fails on the !! below.
        val opened = listOf(R.id.home_audio_trans, R.id.home_single_translation, R.id.home_dialogue_translation, R.id.ll_guide_basic_layout).map {
            click(main, it)
            shadowOf(app).nextStartedActivity.component!!.className
        }
        assertEquals(listOf(AudioTransActivity::class, OneWayTranslationActivity::class, DialogueTranslationActivity::class,
            SystemWebActivity::class).map { it.java.name }, opened)
        // This tile starts an ACTION_VIEW intent rather than a named activity, so only the action
        // is compared.
        click(main, R.id.llOpenClaw)
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)

        // the half-hourly location sync ends with the main screen
        AppFixture.mainController.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31))
    }

    @Test
    fun aRefusedClassicBluetoothPairingAsksToConnectInSettings() {
        val (main, _) = AppFixture.startConnected()
        AppFixture.returnToMain()
        // the home starts watching the classic Bluetooth pairing once the glasses are up
        GlassesFixture.idle(21)
        // A remote device at the fixture's address stands for the glasses in the broadcast.
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(GlassesFixture.ADDRESS)
        // A move from BOND_BONDING to BOND_NONE is how a refused or failed pairing reaches a
        // bond-state receiver.
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
            .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE)
            .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING))
        GlassesFixture.idle()
        val panel = main.findViewById<View>(R.id.ll_connect_bt_layout)
        assertEquals(View.VISIBLE, panel.visibility)
        // Connecting opens a dialog; confirming it must start the system Bluetooth settings and
        // hide the whole panel, including this button.
        click(main, R.id.connect_bt30)
        AppFixture.dialogClick(R.id.btnConfirm)
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(app).nextStartedActivity.action)
        assertEquals(View.GONE, panel.visibility)
        assertEquals(false, main.findViewById<View>(R.id.connect_bt30).isShown)
    }
}
