package com.ant.glasses.sdk

import android.app.Activity
import android.net.ConnectivityManager
import android.os.Environment
import com.ant.glasses.sdk.enums.ImportMode
import com.ant.glasses.sdk.model.IPCOTALocalState
import com.ant.glasses.sdk.util.IPCDownloadCallback
import com.ant.glasses.sdk.util.IPCOtaCallback
import com.ant.glasses.sdk.util.PollingUtil
import com.ant.glasses.sdk.util.WifiDirectConnector
import com.valrevia.smable3.component.GlassesStandIn
import com.valrevia.smable3.entity.BleIPCOTAState
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGlassesP2p::class])
class IPCWifiTest {
    private val manager get() = AntGlassesManager.getInstance()
    private val events = mutableListOf<String>()

    @After
    fun closeIpc() {
        // The features built on the IPC link are destroyed before the link itself is closed, and
        // idling then runs any teardown posted to the main looper.
        manager.destroyDownload()
        manager.destroyIPCOta()
        manager.closeIPC()
        GlassesFixture.idle()
    }

    /**
     * Starts an import for userId from a throwaway Activity and records progress as "index/total
     * name percent". It blocks until a success or an error string appears, so a failed import ends
     * the wait as well.
     */
    private fun import(userId: String, mode: ImportMode) {
        manager.startDownload(Robolectric.buildActivity(Activity::class.java).setup().get(), userId, mode)
        manager.setDownloadCallback(object : IPCDownloadCallback {
            override fun onFileProgress(currentFileIndex: Int, totalFiles: Int, fileName: String, progress: Int) {
                events.add("$currentFileIndex/$totalFiles $fileName $progress")
            }
            // Paths are sorted so the asserted list does not depend on the order in which files
            // finished.
            override fun onSuccess(filePaths: List<String>) { events.add("success ${filePaths.sorted()}") }
            override fun onError(errorMsg: String) { events.add("error $errorMsg") }
        })
        GlassesFixture.await { events.any { it.startsWith("success") || it.startsWith("error") } }
    }

    @Test
    fun importFetchesEachFileResumingAPartOneAndDeletesThemOnTheGlasses() {
        val glasses = GlassesFixture.connect()
        val media = listOf("IPCAudios/REC_1.wav", "IPCPhotos/IMG_1.jpg", "IPCVideos/VID_1.mp4")
        // The three files are 30000, 30001 and 30002 bytes, each with its own byte pattern, so a
        // file that is swapped or cut short fails the byte comparison.
        val sent = media.indices.map { i -> ByteArray(30000 + i) { (it * 7 + i).toByte() } }
        // The glasses hold the files flat, by name only, and the phone is expected to file them
        // under IPCAudios, IPCPhotos and IPCVideos in the user's directory.
        media.forEachIndexed { i, path -> File(glasses.mediaDir, path.substringAfter('/')).writeBytes(sent[i]) }
        val userDir = File(GlassesFixture.app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "u1")
        // a third of the photo came over before an earlier link dropped
        File(userDir, "IPCPhotos/IMG_1.jpg.tmp").apply { parentFile!!.mkdirs() }.writeBytes(sent[1].copyOf(10000))

        import("u1", ImportMode.ALL)

        assertEquals("success ${media.map { File(userDir, it).path }}", events.last())
        media.forEachIndexed { i, path -> assertArrayEquals(sent[i], File(userDir, path).readBytes()) }
        // Only the 100% events are compared. They show the photo finished first, then the audio,
        // then the video, numbered 1 to 3 of 3, whatever order the media list gives.
        assertEquals(listOf("1/3 IMG_1.jpg 100", "2/3 REC_1.wav 100", "3/3 VID_1.mp4 100"),
            events.filter { it.endsWith(" 100") })
        assertEquals(0, glasses.mediaDir.listFiles()!!.size)
    }

    @Test
    fun importOfPhotosFromGlassesHoldingOnlyAudioEndsWithNoFiles() {
        val glasses = GlassesFixture.connect()
        File(glasses.mediaDir, "REC_1.wav").writeBytes(GlassesStandIn.wav(ShortArray(1600)))

        import("u1", ImportMode.PHOTO_ONLY)

        assertEquals(listOf("success []"), events)
        assertFalse(PollingUtil.getInstance().isPolling)
        // The audio file stays on the glasses, since photos-only mode did not import it.
        assertEquals(listOf("REC_1.wav"), glasses.mediaDir.list()!!.toList())
        // ending the import lets go of the Wi-Fi Direct receiver and network callback
        manager.destroyDownload()
        val connectivity = GlassesFixture.app.getSystemService(ConnectivityManager::class.java)
        assertTrue(shadowOf(connectivity).networkCallbacks.isEmpty())
        assertTrue(shadowOf(GlassesFixture.app).registeredReceivers.none { it.broadcastReceiver.javaClass.name.contains("WifiDirect") })
    }

    private fun openIpcOta(): GlassesStandIn {
        val glasses = GlassesFixture.connect()
        manager.initIPCOta(GlassesFixture.app)
        manager.setIPCOtaCallback(object : IPCOtaCallback {
            // Each callback appends a tagged string; for example, a device report of state 2 at 50
            // becomes "device 2 50".
            override fun onDeviceStateUpdate(state: BleIPCOTAState) { events.add("device ${state.mState} ${state.mProgress}") }
            override fun onLocalStateUpdate(state: IPCOTALocalState) { events.add("local ${state.state} ${state.progress}") }
            override fun onWifiConnected() {
                events.add("wifi")
                // The callback answers Wi-Fi being up with a list request, and openIpcOta waits
                // until "ready" follows.
                manager.requestIPCGetList2()
            }
            override fun onDeviceReady() { events.add("ready") }
            override fun onOtaFailed(error: String) { events.add("failed $error") }
        })
        GlassesFixture.await { "ready" in events }
        return glasses
    }

    @Test
    fun ipcOtaUploadsTheFirmwareWithProgressAndEndsDone() {
        val glasses = openIpcOta()
        val firmware = File(GlassesFixture.app.cacheDir, "ipc_2.1.0.bin").apply { writeBytes(ByteArray(1536 * 1024) { it.toByte() }) }

        manager.startIPCOta(firmware.path)
        // the upload's reply (local 5) and the camera's report (device 3) may come in either order
        GlassesFixture.await { ("device 3 100" in events && "local 5 100" in events) || events.any { it.startsWith("failed") } }

        // The setup's "wifi" then "ready" come first. Local and device reports are then checked as
        // two separate sequences, since they interleave.
        assertEquals(listOf("wifi", "ready"), events.take(2))
        assertEquals(listOf("local 1 0", "local 4 66", "local 5 100"), events.filter { it.startsWith("local") })
        assertEquals(listOf("device 1 0", "device 2 50", "device 3 100"), events.filter { it.startsWith("device") })
        assertArrayEquals(firmware.readBytes(), glasses.ipcOtaFirmware.toByteArray())
    }

    @Test
    fun ipcOtaFailsWhenTheCameraFindsTheUploadDamaged() {
        openIpcOta()
        // an upload whose body no longer matches its md5, as a damaged transfer arrives
        val upload = Request.Builder().url("${WifiDirectConnector.ipcDeviceUrl}/OTA/ipc.bin")
            .header("md5", "0".repeat(32)).post(ByteArray(100).toRequestBody()).build()
        OkHttpClient().newCall(upload).execute().close()
        GlassesFixture.await { events.any { it.startsWith("failed") } }

        // drop(2) removes the setup's "wifi" and "ready". The camera then reports state 1 at 0,
        // and the SDK fails with the message carrying error code 1, with no local upload events in
        // between.
        assertEquals(listOf("device 1 0", "failed OTA失败，错误码：1"), events.drop(2))
    }
}
