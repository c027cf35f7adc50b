/*
 * Tests importing photos and videos from the glasses into the signed-in user's Downloads folder.
 * ShadowGlassesP2p stands in for the glasses link, and ShadowHotspot reports the phone's hotspot
 * through its shared on flag. Before each test, setUp resets the fixture, turns the hotspot off
 * and turns Wi-Fi on. glassesWithMedia then connects and puts one photo and one video on the
 * glasses. One test imports from the home tab and checks the progress callbacks, the copied bytes
 * and the album. The other shows the album's import refused while the hotspot is on and accepted
 * once it is off.
 */
package com.melvonex.antling.glasses

import android.content.Context
import android.net.wifi.WifiManager
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ant.glasses.sdk.GlassesFixture
import com.ant.glasses.sdk.ShadowGlassesP2p
import com.ant.glasses.sdk.model.IPCStoresInfo
import com.melvonex.antling.R
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.glasses.AppFixture.app
import com.melvonex.antling.glasses.AppFixture.click
import com.melvonex.antling.util.ImportStatus
import com.melvonex.antling.util.ImportStatusListener
import com.melvonex.antling.util.ImportStatusManager
import com.valrevia.smable3.component.GlassesStandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File

/** Photos and videos come from the glasses into the user's folder, from the home tab and from the album. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGlassesP2p::class, ShadowHotspot::class])
class ImportMediaTest {
    /**
     * The photo and video use different byte patterns: i for the 20000-byte photo and i * 3 for
     * the 40000-byte video. A swapped or truncated copy therefore fails the byte-for-byte checks.
     */
    private val photo = ByteArray(20000) { it.toByte() }
    private val video = ByteArray(40000) { (it * 3).toByte() }
    /**
     * A getter, so the folder is resolved again on each use against the current application.
     */
    private val userDir get() = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), AppFixture.USER)

    @Before
    fun setUp() {
        AppFixture.reset()
        // ShadowHotspot.on lives in a companion object shared by all tests, so it is reset here; a
        // test that left it true would block the next one's import.
        ShadowHotspot.on = false
        (app.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled = true
    }

    @After
    fun tearDown() = AppFixture.clear()

    private fun glassesWithMedia(): GlassesStandIn {
        val (_, glasses) = AppFixture.startConnected()
        File(glasses.mediaDir, "20260128_145054.jpg").writeBytes(photo)
        File(glasses.mediaDir, "20260128_145100.mp4").writeBytes(video)
        // the phone's media framework reads the video's length once it is imported
        ShadowMediaMetadataRetriever.addMetadata(File(userDir, "IPCVideos/20260128_145100.mp4").path,
            MediaMetadataRetriever.METADATA_KEY_DURATION, "5000")
        return glasses
    }

    /**
     * Counts adapter items rather than visible rows, so day headers count along with files.
     */
    private fun albumItems(main: android.app.Activity) = main.findViewById<RecyclerView>(R.id.rc_view).adapter!!.itemCount

    @Test
    fun importFromHomeLandsInTheUsersFolderAndShowsInTheAlbum() {
        val glasses = glassesWithMedia()
        val main = AppFixture.mainController.get()
        val done = mutableListOf<String>()
        // Records progress callbacks while the import runs; the status and connection callbacks
        // are left empty.
        ImportStatusManager.registerStatusListener(object : ImportStatusListener {
            override fun onFileStatusChanged(importStatus: ImportStatus, importType: ImportStatusManager.ImportType,
                                             ipcStoresInfo: IPCStoresInfo?, filePath: List<String>) {}
            override fun onFileProgressChanged(currentFileIndex: Int, totalFiles: Int, fileName: String, progress: Int,
                                               importType: ImportStatusManager.ImportType) {
                // Only the callback reporting 100 is kept, so each finished file appears once as
                // index/total followed by its name, for example 1/2 and the photo's name.
                if (progress == 100) done.add("$currentFileIndex/$totalFiles $fileName")
            }
            override fun onDeviceConnectedStatusChanged(connected: Boolean, power: Int) {}
        })
        // back on the home tab, which then asks what the glasses hold
        AppFixture.returnToMain()
        GlassesFixture.idle(11)
        // The tip formats the count of files not yet imported, two here.
        assertEquals(String.format(Bailingual.getText("glasses_file_not_import", "眼镜中有%d个未导入的文件"), 2),
            main.findViewById<TextView>(R.id.home_tv_import_file_tip).text)

        click(main, R.id.import_button)
        // The wait ends when the button's label becomes the view text, which is where the import
        // is taken to be finished.
        GlassesFixture.await { main.findViewById<TextView>(R.id.import_button).text == Bailingual.getText("view", "查看") }
        assertEquals(listOf("1/2 20260128_145054.jpg", "2/2 20260128_145100.mp4"), done)
        assertArrayEquals(photo, File(userDir, "IPCPhotos/20260128_145054.jpg").readBytes())
        assertArrayEquals(video, File(userDir, "IPCVideos/20260128_145100.mp4").readBytes())
        // The glasses' media directory ends up empty, so imported files do not stay on the
        // glasses.
        assertTrue(glasses.mediaDir.listFiles()!!.isEmpty())
        // the photo is the home's recent capture
        assertEquals(1, main.findViewById<RecyclerView>(R.id.recent_capture_recycler_view).adapter!!.itemCount)

        // "view" opens the album: one day's header and the two files
        click(main, R.id.import_button)
        // Waits for the album's three items, one day header plus the two files, before asserting
        // the count.
        GlassesFixture.await { albumItems(main) == 3 }
        assertEquals(3, albumItems(main))
    }

    @Test
    fun importFromTheAlbumIsRefusedWhileTheHotspotIsOn() {
        val glasses = glassesWithMedia()
        val main = AppFixture.mainController.get()
        // Switches to the album tab before the hotspot is turned on.
        click(main, R.id.tab_album, 1)
        ShadowHotspot.on = true
        // With the hotspot on, both files stay on the glasses and the import status never becomes
        // IS_IMPORTING.
        click(main, R.id.album_import_btn, 3)
        assertEquals(2, glasses.mediaDir.listFiles()!!.size)
        assertTrue(ImportStatusManager.getStatus() != ImportStatus.IS_IMPORTING)

        // With the hotspot off again, the same button imports, and the album fills with the header
        // and both files.
        ShadowHotspot.on = false
        click(main, R.id.album_import_btn)
        GlassesFixture.await { albumItems(main) == 3 }
        assertEquals(3, albumItems(main))
        assertTrue(File(userDir, "IPCPhotos/20260128_145054.jpg").exists())
    }
}
