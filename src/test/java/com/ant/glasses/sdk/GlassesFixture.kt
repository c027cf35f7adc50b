package com.ant.glasses.sdk

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.net.wifi.p2p.WifiP2pManager
import android.os.Looper
import com.ant.glasses.sdk.model.ScanDevice
import com.valrevia.smable3.component.BleCache
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.component.GlassesStandIn
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Puts the stand-in glasses in radio range of a fresh app: Bluetooth on, singletons reset, and
 * the glasses' advertisement delivered to whatever BLE scan is running.
 */
object GlassesFixture {
    const val ADDRESS = "A4:C1:38:5A:17:01"

    val app: Application get() = RuntimeEnvironment.getApplication()

    fun reset() {
        AntGlassesManager::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        for (name in listOf("mLink", "mBleDevice")) {
            BleConnector::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        for (name in listOf("isAvailable", "isConnecting")) {
            BleConnector::class.java.getDeclaredField(name).apply { isAccessible = true }.setBoolean(null, false)
        }
        BleCache.mDeviceInfo = null
        val manager = app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        shadowOf(manager.adapter).setEnabled(true)
        app.sendStickyBroadcast(Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
            .putExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_ENABLED))
    }

    /** The glasses advertise: every running scan sees them. */
    fun advertise() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val device = adapter.getRemoteDevice(ADDRESS)
        shadowOf(device).setName(GlassesStandIn.NAME)
        for (callback in shadowOf(adapter.bluetoothLeScanner).scanCallbacks) {
            callback.onScanResult(1, ScanResult(device, null, -60, 0L))
        }
    }

    /** Lets the main looper and the clock run (ten times faster than the wall clock) until [done]. */
    fun await(seconds: Long = 20, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    fun idle(seconds: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Initialises the SDK, runs [beforeConnect] (the app's own start), scans, connects and binds: returns the glasses. */
    fun connect(beforeConnect: () -> Unit = {}): GlassesStandIn {
        reset()
        val manager = AntGlassesManager.getInstance()
        manager.initialize(app)
        beforeConnect()
        var found: ScanDevice? = null
        manager.startScan(onDeviceFound = { found = it })
        advertise()
        manager.stopScan()
        manager.connectToDevice(found!!)
        // connectToDevice connects on a thread of its own
        val deadline = System.currentTimeMillis() + 5000
        while (!BleConnector.isAvailable && System.currentTimeMillis() < deadline) {
            Thread.sleep(5)
            idle()
        }
        idle()
        return GlassesStandIn.current!!
    }
}
