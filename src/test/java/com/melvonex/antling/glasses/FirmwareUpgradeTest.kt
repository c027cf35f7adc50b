package com.melvonex.antling.glasses

import android.content.Context
import android.net.wifi.WifiManager
import android.view.View
import android.widget.TextView
import backend.AppBackendStandIn
import com.ant.glasses.sdk.GlassesFixture
import com.ant.glasses.sdk.ShadowGlassesP2p
import com.melvonex.antling.R
import com.melvonex.antling.activity.FirmwareUpgradeActivity
import com.melvonex.antling.glasses.AppFixture.app
import com.melvonex.antling.glasses.AppFixture.click
import com.melvonex.antling.glasses.AppFixture.next
import com.valrevia.smable3.component.GlassesStandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.nio.file.Files

/** A newer firmware on the server goes to the glasses over BLE and over Wi-Fi. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGlassesP2p::class])
class FirmwareUpgradeTest {
    // a server of its own, so the firmware it offers meets no other test
    private val server = AppBackendStandIn(Files.createTempDirectory("firmware").toFile()).start(0)
    /**
     * The Bluetooth image is 5000 bytes counting 0 to 255 over and over. The camera image is
     * 262144 bytes of seven times each index, truncated to a byte. Because the two images differ,
     * any mix-up fails assertArrayEquals.
     */
    private val bluetooth = ByteArray(5000) { it.toByte() }
    private val camera = ByteArray(256 * 1024) { (it * 7).toByte() }

    @Before
    fun setUp() {
        AppFixture.reset()
        // This must follow AppFixture.reset, which points the gateway at the shared backend.
        // Overriding it here sends the app to this test's server instead.
        System.setProperty("mpaas.rpc.gateway", server.gatewayUrl)
        (app.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled = true
        File(server.firmwareDir, "bluetooth/1.3.0").mkdirs()
        File(server.firmwareDir, "bluetooth/1.3.0/bt_1.3.0.bin").writeBytes(bluetooth)
        File(server.firmwareDir, "bluetooth/1.3.0/notes.txt").writeText("Steadier pairing\n")
        File(server.firmwareDir, "ipc/202").mkdirs()
        File(server.firmwareDir, "ipc/202/ipc_202.bin").writeBytes(camera)
    }

    @After
    fun tearDown() {
        AppFixture.clear()
        // Stops only this test's own server; the shared one is left to AppFixture.
        server.stop()
    }

    /** The app starts, learns the glasses' versions, and the user opens the firmware page from the settings. */
    private fun openUpgrade(): Pair<FirmwareUpgradeActivity, GlassesStandIn> {
        val (main, glasses) = AppFixture.startConnected()
        // The home is left and re-entered before the settings are opened, and the settings'
        // firmware label must already show that a newer version exists.
        AppFixture.returnToMain()
        GlassesFixture.idle(1)
        click(main, R.id.tab_mine)
        click(main, R.id.ll_glasses_settings)
        val settings = next<android.app.Activity>()
        assertEquals("● 有新版本", settings.findViewById<TextView>(R.id.firmware_version_tv).text.toString())
        click(settings, R.id.firmware_check_update)
        return next<FirmwareUpgradeActivity>() to glasses
    }

    @Test
    fun upgradeDownloadsAndInstallsBothFirmwares() {
        val (upgrade, glasses) = openUpgrade()
        // the page shows the glasses' version, the offered one, its size and notes
        GlassesFixture.idle(1)
        val text = { id: Int -> upgrade.findViewById<TextView>(id).text.toString() }
        assertEquals("V1.2.0.201", text(R.id.tv_current_version))
        // The offered version joins the Bluetooth directory's 1.3.0 with the camera directory's
        // 202.
        assertEquals("V1.3.0.202", text(R.id.tv_new_version))
        // The size sums both images: 5000 + 262144 = 267144 bytes, which divided by 1024 gives
        // 260.88 KB.
        assertEquals("260.88 KB", text(R.id.tv_version_size))
        // The notes text is passed as the assertion's message, so a failure prints what the page
        // showed.
        assertTrue(text(R.id.tv_update_notes), text(R.id.tv_update_notes).contains("• Steadier pairing"))
        click(upgrade, R.id.btn_upgrade_container)
        // back is refused while the upgrade runs
        upgrade.onBackPressedDispatcher.onBackPressed()
        assertFalse(upgrade.isFinishing)
        // The page finishes on its own once both images are installed, with a wait of up to 30.
        GlassesFixture.await(30) { upgrade.isFinishing }
        assertTrue(upgrade.isFinishing)
        assertArrayEquals(camera, glasses.ipcOtaFirmware.toByteArray())
        assertArrayEquals(bluetooth, glasses.otaFirmware.toByteArray())
    }

    @Test
    fun aFailedDownloadLeavesThePageReadyToRetry() {
        val (upgrade, glasses) = openUpgrade()
        // The camera image is deleted after the page has loaded the offer, so the offer still
        // lists it but its download fails.
        File(server.firmwareDir, "ipc/202/ipc_202.bin").delete()
        click(upgrade, R.id.btn_upgrade_container)
        GlassesFixture.await(10) { upgrade.findViewById<View>(R.id.btn_upgrade_now).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, upgrade.findViewById<View>(R.id.btn_upgrade_now).visibility)
        assertEquals(View.GONE, upgrade.findViewById<View>(R.id.progress_bar).visibility)
        // Neither image reached the glasses, the Bluetooth one included.
        assertEquals(0, glasses.ipcOtaFirmware.size() + glasses.otaFirmware.size())
        // With no upgrade running, back closes the page.
        upgrade.onBackPressedDispatcher.onBackPressed()
        assertTrue(upgrade.isFinishing)
    }
}
