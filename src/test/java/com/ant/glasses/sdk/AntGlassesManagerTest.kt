/*
 * Checks AntGlassesManager against GlassesStandIn over Robolectric's Bluetooth shadows:
 * GlassesFixture resets singletons, advertises the device to running scans and connects it, and
 * each test then drives the manager and runs the main looper with GlassesFixture.idle before
 * asserting. Results come back through DeviceListener methods, BleConnector handle callbacks, or
 * what the device object records, such as received keys, settings, media files and OTA bytes. A
 * listener must be added before the request, and idle must follow the request so that queued
 * replies are delivered.
 */
package com.ant.glasses.sdk

import android.bluetooth.BluetoothAdapter
import com.ant.glasses.Constants
import com.ant.glasses.sdk.listener.DeviceListener
import com.ant.glasses.sdk.model.ScanDevice
import com.ant.glasses.sdk.model.SyncLocationInfo
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.component.BleCache
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.component.BleHandleCallback
import com.valrevia.smable3.component.GlassesStandIn
import com.valrevia.smable3.entity.BleAgpsPrerequisite
import com.valrevia.smable3.entity.BleReceiveFilePacket
import com.valrevia.smable3.entity.BleRecordPacket
import com.valrevia.smable3.entity.BleSGSet
import com.valrevia.smable3.entity.BleSGTest
import com.valrevia.smable3.entity.SGTestType
import com.valrevia.smable3.ota.OTACallback
import io.github.jaredmdobson.concentus.OpusDecoder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AntGlassesManagerTest {
    /**
     * A getter rather than a stored value, so each use sees the current singleton after
     * GlassesFixture.reset clears it.
     */
    private val manager get() = AntGlassesManager.getInstance()

    private fun listen(listener: DeviceListener) = manager.addListener(listener)

    @Test
    fun scanFindsTheGlassesAndStopScanStopsTheRadio() {
        GlassesFixture.reset()
        manager.initialize(GlassesFixture.app)
        val found = mutableListOf<ScanDevice>()
        // The filter keeps only devices with the glasses' name; advertise runs twice yet one
        // device is reported, so repeated results for an address are dropped.
        manager.startScan(filter = { it.name == GlassesStandIn.NAME }, onDeviceFound = { found.add(it) })
        GlassesFixture.advertise()
        GlassesFixture.advertise()
        assertEquals(listOf(GlassesFixture.ADDRESS), found.map { it.address })
        manager.stopScan()
        // The shadow scanner holds no callback after stopScan, so the scan really stopped.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).scanCallbacks.isEmpty())
    }

    @Test
    fun connectBindsAndOpensTheSession() {
        val events = mutableListOf<String>()
        GlassesFixture.reset()
        manager.initialize(GlassesFixture.app)
        listen(object : DeviceListener {
            override fun onConnected(device: android.bluetooth.BluetoothDevice) { events.add("connected ${device.address}") }
            override fun onSessionStateChanged(isConnected: Boolean) { events.add("session $isConnected") }
        })
        var found: ScanDevice? = null
        manager.startScan(onDeviceFound = { found = it })
        GlassesFixture.advertise()
        // connectToDevice works on its own thread, hence the sleep before the looper is run; found
        // was set by the advertise above.
        manager.connectToDevice(found!!)
        Thread.sleep(200)
        GlassesFixture.idle()
        assertEquals(listOf("connected ${GlassesFixture.ADDRESS}", "session true"), events)
        // The device info cached in BleCache carries the connected device's id.
        assertEquals(GlassesStandIn.current!!.deviceId, BleCache.mDeviceInfo!!.mId)
        assertTrue(manager.isDeviceConnected())
        // connecting synced the time and time zone
        val keys = GlassesStandIn.current!!.received.map { it.first }
        assertTrue(keys.containsAll(listOf(BleKey.TIME, BleKey.TIME_ZONE)))
    }

    @Test
    fun readsBatteryFirmwareAndCameraVersion() {
        val glasses = GlassesFixture.connect()
        // Set before the reads so power reports 42.
        glasses.battery = 42
        val read = mutableListOf<String>()
        listen(object : DeviceListener {
            override fun onPowerChanged(power: Int) { read.add("power $power") }
            override fun onFirmwareVersion(version: String) { read.add("firmware $version") }
            override fun onReadIPCVersion(version: String) { read.add("ipc $version") }
        })
        manager.getDevicePower()
        manager.getFirmwareVersion()
        manager.readIPCVersion()
        GlassesFixture.idle()
        // Replies arrive in the order the requests were made.
        assertEquals(listOf("power 42", "firmware ${glasses.firmwareVersion}", "ipc ${glasses.ipcVersion}"), read)
    }

    @Test
    fun settingsWrittenAreReadBack() {
        val glasses = GlassesFixture.connect()
        var sgSet: BleSGSet? = null
        listen(object : DeviceListener {
            override fun onSGSetChanged(set: Any?) { sgSet = set as BleSGSet }
        })
        manager.sendWearDetectionConfig(true)
        manager.setKeyFunction(3, 1, 0)
        manager.setWakeWord(0)
        manager.setSleepStatus(1)
        manager.setLanguage(2)
        GlassesFixture.idle()
        // Clears the cached settings so the values checked next come from readSGSet rather than
        // from what was just written.
        Constants.bleSGSet = BleSGSet()
        manager.readSGSet()
        manager.readWakeWord()
        GlassesFixture.idle()
        assertEquals(1, sgSet!!.mWearDetection)
        // setKeyFunction's three arguments land on single, double and triple click in that order.
        assertEquals(listOf(3, 1, 0), glasses.keySet.let { listOf(it.mClick, it.mClickDouble, it.mClickTriple) })
        assertEquals(0, glasses.keywordAwake.mEnabled)
        assertEquals(glasses.keywordAwake.mWakeWords, Constants.WEAK_KEYWORD)
        assertEquals(1 to 2, glasses.sleepEnabled to glasses.language)
    }

    @Test
    fun photoChunksReassembleIntoThePhotoTaken() {
        val glasses = GlassesFixture.connect()
        val photo = ByteArrayOutputStream()
        BleConnector.addHandleCallback(object : BleHandleCallback {
            override fun onReceiveFilePacket(filePacket: BleReceiveFilePacket) {
                // Each chunk must start at the number of bytes already collected, so chunks arrive
                // in order with no gap or overlap.
                assertEquals(photo.size(), filePacket.mOffsetValue)
                photo.write(filePacket.mFileContent)
            }
        })
        manager.takePhoto()
        GlassesFixture.idle()
        // The device keeps exactly one jpg, and the reassembled bytes must equal it.
        val taken = glasses.mediaDir.listFiles()!!.single { it.extension == "jpg" }
        assertArrayEquals(taken.readBytes(), photo.toByteArray())
    }

    @Test
    fun audioFromTheGlassesDecodesBackToItsLength() {
        val glasses = GlassesFixture.connect()
        val packets = mutableListOf<BleRecordPacket>()
        BleConnector.addHandleCallback(object : BleHandleCallback {
            override fun onReceiveRecordPacket(recordPacket: BleRecordPacket) { packets.add(recordPacket) }
        })
        // One second of 16 kHz mono sine.
        val pcm = ShortArray(16000) { (8000 * Math.sin(it * 0.17)).toInt().toShort() }
        glasses.speak(pcm)
        GlassesFixture.idle()
        // Status 0 opens the recording and 2 closes it; only packets with status 1 are decoded.
        assertEquals(0, packets.first().mStatus)
        assertEquals(2, packets.last().mStatus)
        val decoder = OpusDecoder(16000, 1)
        // 320 samples is 20 ms at 16 kHz; decode returns the samples each packet yields, and their
        // sum must equal the 16000 sent.
        val out = ShortArray(320)
        val decoded = packets.filter { it.mStatus == 1 }.sumOf { decoder.decode(it.mPacket, 0, it.mPacket!!.size, out, 0, 320, false) }
        assertEquals(pcm.size, decoded)
    }

    @Test
    fun guideModeReportsGesturesOnlyWhileOn() {
        val glasses = GlassesFixture.connect()
        val gestures = mutableListOf<SGTestType>()
        listen(object : DeviceListener {
            override fun onSGTestUpdate(test: Any?) { gestures.add((test as BleSGTest).mType) }
        })
        manager.enterGuideMode()
        GlassesFixture.idle()
        // Made while guide mode is on, so reported; the gesture after exitGuideMode is not.
        glasses.gesture(SGTestType.TAKE_PHOTO)
        GlassesFixture.idle()
        manager.exitGuideMode()
        GlassesFixture.idle()
        glasses.gesture(SGTestType.MUCIC_NEXT)
        GlassesFixture.idle()
        assertEquals(listOf(SGTestType.TAKE_PHOTO), gestures)
    }

    @Test
    fun factoryResetClearsStorageAndUnbindDisconnects() {
        val glasses = GlassesFixture.connect()
        File(glasses.mediaDir, "a.jpg").writeText("x")
        val events = mutableListOf<String>()
        listen(object : DeviceListener {
            override fun onDeviceOpUpdate(state: Int) { events.add("op $state") }
            override fun onIdentityDelete(status: Boolean) { events.add("deleted $status") }
            override fun onDisconnected() { events.add("disconnected") }
        })
        // restoreFactory(true) empties the device's media folder; unBind then needs idle(3), three
        // seconds of looper time, before the delete and disconnect events arrive.
        manager.restoreFactory(true)
        GlassesFixture.idle()
        assertTrue(glasses.mediaDir.listFiles()!!.isEmpty())
        manager.unBind()
        GlassesFixture.idle(3)
        assertEquals(listOf("op 2", "deleted true", "disconnected"), events)
        assertNull(BleCache.mDeviceInfo)
        assertFalse(manager.isDeviceConnected())
    }

    @Test
    fun locationSyncReachesTheGlasses() {
        val glasses = GlassesFixture.connect()
        manager.syncLocationToDevice(SyncLocationInfo(120.1f, 30.2f, 12))
        GlassesFixture.idle()
        // Takes the payload of the last AGPS_PREREQUISITE the device received and decodes it into
        // an object that must equal one built from the same three values.
        val sent = glasses.received.last { it.first == BleKey.AGPS_PREREQUISITE }.third
        val location = BleAgpsPrerequisite().apply { mBytes = sent; decode() }
        assertEquals(BleAgpsPrerequisite(120.1f, 30.2f, 12), location)
        var delivered = false
        // The callback gets whether delivery succeeded, and the device records the JSON as sent.
        manager.sendPrivateData({ delivered = it }, """{"location_connected":true}""")
        GlassesFixture.idle()
        assertTrue(delivered)
        assertEquals("""{"location_connected":true}""", glasses.privateData)
    }

    @Test
    fun bluetoothOtaSendsTheFileAndEndsDone() {
        val glasses = GlassesFixture.connect()
        // 5000 bytes cycling through all byte values, so a misplaced chunk changes the comparison
        // below.
        val firmware = File(GlassesFixture.app.cacheDir, "fw.bin").apply { writeBytes(ByteArray(5000) { it.toByte() }) }
        val statuses = mutableListOf<Int>()
        manager.initBluetoothOta(GlassesFixture.app)
        manager.setBluetoothOtaCallback(object : OTACallback {
            override fun onOTAProgress(progress: Double, otaStatus: Int, error: String) { statuses.add(otaStatus) }
        })
        manager.startBluetoothOta(firmware.path)
        val deadline = System.currentTimeMillis() + 5000
        // Runs the looper in 5 ms steps for up to five seconds until the last reported status is
        // 6, the final value in the sequence asserted below.
        while (statuses.lastOrNull() != 6 && System.currentTimeMillis() < deadline) {
            Thread.sleep(5)
            GlassesFixture.idle()
        }
        assertEquals(listOf(1, 3, 5, 5, 5, 4, 6), statuses)
        assertArrayEquals(firmware.readBytes(), glasses.otaFirmware.toByteArray())
        assertFalse(manager.isBluetoothOtaInProgress())
    }
}
