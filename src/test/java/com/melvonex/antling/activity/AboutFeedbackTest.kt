/*
 * Tests the feedback form, the About screen's version check and in-app upgrade, its agreement and
 * permission links, and the background-permission guide. Screens are built directly with
 * Robolectric. Where one screen starts another, started takes the intent and the test builds the
 * next screen from it. A published version reaches the upgrade layer through MPUpgrade system
 * properties, which noPublishedVersion clears after every test so no test sees another's version.
 */
package com.melvonex.antling.activity

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvonex.antling.R
import com.melvonex.antling.adapter.FeedbackImageAdapter
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.upgrade.UpdateCustomDialog
import com.melvonex.antling.util.PermissionType
import com.mpaas.mpaasadapter.api.upgrade.MPUpgrade
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** Feedback with images; About (version, update check and upgrade, agreements, permissions); background permissions. */
@RunWith(RobolectricTestRunner::class)
class AboutFeedbackTest : ScreenTest() {

    @After
    fun noPublishedVersion() {
        listOf(MPUpgrade.VERSION, MPUpgrade.URL_PROPERTY, MPUpgrade.MEMO).forEach { System.clearProperty(it) }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the tile shows the picked picture
    fun feedbackNeedsADescriptionAndReachesTheServerWithItsImages() {
        logIn("13800138031")
        shadowOf(app).grantPermissions(*PermissionType.STORAGE_MEDIA.permissions)
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // Submitting before any description is entered is refused, with the description prompt
        // shown as a toast.
        screen.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals(Bailingual.getText("feedback_problem_description_2", "请至少输入 10 个字的问题描述"), toast())

        // Choosing the suggestion type is what later reaches the server as SUGGESTION.
        screen.findViewById<View>(R.id.tv_type_suggestion).performClick()
        screen.findViewById<EditText>(R.id.et_description).setText("The glasses lose the connection after an hour.")
        screen.findViewById<EditText>(R.id.et_contact).setText("ann@example.com")
        // the add tile
        (screen.findViewById<RecyclerView>(R.id.rv_images).adapter as FeedbackImageAdapter).onAddImageClick!!.invoke()
        idle()
        // The add tile starts a picker for a result. Answering it with two clip items plays the
        // part of choosing two pictures at once.
        val picker = shadowOf(screen).nextStartedActivityForResult.intent
        // The PNGs are 4×4 and 8×4, so their bytes differ and the ordered comparison below can
        // tell them apart.
        val images = (1..2).map { n ->
            File(app.cacheDir, "shot$n.png").apply { outputStream().use { Bitmap.createBitmap(4 * n, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        }
        val picked = Intent().apply {
            clipData = ClipData.newRawUri("", Uri.fromFile(images[0])).apply { addItem(ClipData.Item(Uri.fromFile(images[1]))) }
        }
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, picked)
        screen.findViewById<View>(R.id.tv_submit).performClick()

        // Matching on the contact field takes only this submission from the stored feedback.
        val sent = waitFor("the feedback stored") { backend.feedback.lastOrNull()?.takeIf { it.contact == "ann@example.com" } }
        assertEquals("SUGGESTION", sent.issueType)
        assertEquals("13800138031", sent.userId)
        // Images must reach the server in the order picked, unchanged byte for byte.
        assertEquals(images.map { it.readBytes().toList() }, sent.images.map { it.readBytes().toList() })
        waitFor("the screen closed") { screen.isFinishing }
    }

    @Test
    fun aNewerVersionIsShownAndItsDialogDownloadsAndInstallsThePackage() {
        // 3,000,000 bytes is about 2.86 MiB, and the details screen is expected to label it 2MB.
        val apk = File(backend.uploadDir, "antling-2.0.apk").apply { writeBytes(ByteArray(3_000_000) { (it % 251).toByte() }) }
        System.setProperty(MPUpgrade.VERSION, "2.0")
        System.setProperty(MPUpgrade.URL_PROPERTY, backend.baseUrl + "files/" + apk.name)
        // The release note is a JSON object keyed by language, and the dialog is expected to show
        // the en entry.
        System.setProperty(MPUpgrade.MEMO, """{"en":"Faster sync","zh":"同步更快"}""")
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // Opening About already runs the check: with a newer version published it starts the
        // details screen and shows the new-version dot, with no click.
        val details = started(about, CheckVersionActivity::class.java)
        assertEquals(View.VISIBLE, about.findViewById<View>(R.id.view_new_version_dot).visibility)

        val screen = Robolectric.buildActivity(CheckVersionActivity::class.java, details).setup().get()
        assertEquals("Version 2.0", screen.findViewById<TextView>(R.id.tvVersionName).text.toString())
        assertEquals("2MB", screen.findViewById<TextView>(R.id.tvFileSize).text.toString())
        screen.findViewById<View>(R.id.btnUpgradeNow).performClick()
        val dialog = waitFor("the upgrade dialog") { ShadowDialog.getLatestDialog() as? UpdateCustomDialog }
        assertEquals("Faster sync", dialog.findViewById<TextView>(R.id.update_msg_tv).text.toString())
        dialog.findViewById<View>(R.id.update_confirm_tv).performClick()

        val install = waitFor("the installer") { shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }
        assertEquals("application/vnd.android.package-archive", install.type)
        // The installer is asked to view the package with the APK MIME type. The package saved
        // under cache/upgrade, named from the version, must equal the file the backend served.
        assertArrayEquals(apk.readBytes(), File(app.cacheDir, "upgrade/upgrade-2.0.apk").readBytes())
    }

    @Test
    fun withNothingNewerAboutSaysSoAndOpensAgreementsAndPermissionSettings() {
        System.setProperty(MPUpgrade.VERSION, "1.0")
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // With 1.0 published, opening About checks on its own and shows the nothing-newer toast. A
        // tap on the check row then gives a different message.
        waitFor("the check") { toast() == Bailingual.getText("upgrade_version_12", "暂无新版本") }
        assertEquals("V1.0-20260512", about.findViewById<TextView>(R.id.tv_version).text.toString())
        about.findViewById<View>(R.id.ll_check_update).performClick()
        assertEquals(Bailingual.getText("upgrade_version_10", "当前已经是最新版本"), toast())

        about.findViewById<View>(R.id.tv_privacy_agreement).performClick()
        // The agreement opens in SystemWebActivity, whose WebView must load the privacy policy URL
        // from Constant.
        val page = Robolectric.buildActivity(SystemWebActivity::class.java, started(about, SystemWebActivity::class.java)).setup().get()
        assertEquals(Constant.privacyPolicyNewUrl, shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl)

        about.findViewById<View>(R.id.ll_check_author).performClick()
        // The author row leads to this app's system details page, addressed by a package: URI.
        val settings = shadowOf(about).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)
    }

    @Test
    fun backgroundPermissionPageOpensTheSettingsOfEachStep() {
        val screen = Robolectric.buildActivity(BackgroundPermissionActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.btn_battery_optimization_en).performClick()
        // With the default manufacturer, both steps open the app's details settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).nextStartedActivity.action)
        screen.findViewById<View>(R.id.btn_background_running_en).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).nextStartedActivity.action)

        // Setting Build.MANUFACTURER by reflection switches the background-running step to that
        // maker's own security app, as the started intent's package shows.
        ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", "Xiaomi")
        screen.findViewById<View>(R.id.btn_background_running_en).performClick()
        assertEquals("com.miui.securitycenter", shadowOf(screen).nextStartedActivity.component!!.packageName)
    }
}
