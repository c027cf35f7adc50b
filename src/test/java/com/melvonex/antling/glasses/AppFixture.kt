package com.melvonex.antling.glasses

import android.app.Activity
import android.content.Intent
import android.view.View
import backend.AppBackendStandIn
import com.ant.glasses.sdk.AntGlassesManager
import com.ant.glasses.sdk.GlassesFixture
import com.ant.glasses.sdk.model.ScanDevice
import com.melvonex.antling.activity.MainActivity
import com.melvonex.antling.config.EnvironmentConfig
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import com.melvonex.antling.util.DeviceManager
import com.melvonex.antling.util.ImportStatus
import com.melvonex.antling.util.ImportStatusManager
import com.melvonex.antling.util.resetDebounce
import org.robolectric.android.controller.ActivityController
import com.valrevia.smable3.component.GlassesStandIn
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.nio.file.Files

/** The app signed in against the backend stand-in, its screens driven as the user taps them. */
object AppFixture {
    const val USER = "13800000077"

    val backend: AppBackendStandIn by lazy {
        AppBackendStandIn(Files.createTempDirectory("backend").toFile()).start(0).also {
            System.setProperty("mpaas.rpc.gateway", it.gatewayUrl)
            EnvironmentConfig.apiBaseUrl = it.baseUrl
        }
    }

    val app get() = GlassesFixture.app

    /** A fresh app start with no glasses added yet: signed in, Bluetooth on. */
    fun reset() {
        System.setProperty("robolectric.bindRealServices", "true")
        backend.port
        GlassesFixture.reset()
        AntGlassesManager.getInstance().initialize(app)
        // SPManager keeps the context of the first test's application
        SPManager::class.java.getDeclaredField("context").apply { isAccessible = true }.set(null, app)
        SPManager.saveString(Constant.USER_PHONE, USER)
        SPManager.saveLoginStatus(true)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        // the app's singletons start as after a disconnect
        ImportStatusManager.unregisterAllListeners()
        ImportStatusManager.setDeviceConnect(false)
        ImportStatusManager.setStatus(ImportStatus.IMPORT_NULL)
        resetDebounce("syncLocationToDevice")
    }

    lateinit var mainController: ActivityController<MainActivity>

    fun main(): MainActivity {
        mainController = Robolectric.buildActivity(MainActivity::class.java).setup()
        return mainController.get()
    }

    /** The user leaves the app's main screen for another and comes back. */
    fun returnToMain() {
        mainController.pause().stop().restart().start().resume()
        GlassesFixture.idle()
    }

    /** The glasses were added before: the app starts, reconnects to them and shows the home tab. */
    fun startConnected(): Pair<MainActivity, GlassesStandIn> {
        val manager = AntGlassesManager.getInstance()
        var found: ScanDevice? = null
        manager.startScan(onDeviceFound = { found = it })
        GlassesFixture.advertise()
        manager.stopScan()
        manager.saveConnectedDevice(found!!)
        GlassesFixture.reset()
        AntGlassesManager.getInstance().initialize(app)
        val main = main()
        GlassesFixture.await { AntGlassesManager.getInstance().isDeviceConnected() }
        GlassesFixture.idle(1)
        return main to GlassesStandIn.current!!
    }

    /** The activity the app started last, brought up. */
    fun <T : Activity> next(): T {
        val intent: Intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun click(activity: Activity, id: Int, seconds: Long = 0) {
        activity.findViewById<View>(id).performClick()
        GlassesFixture.idle(seconds)
    }

    fun dialogClick(id: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        GlassesFixture.idle()
    }

    fun clear() {
        DeviceManager.onDestroy()
        System.clearProperty("robolectric.bindRealServices")
    }
}
