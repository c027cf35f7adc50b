package com.melvonex.antling.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.melvonex.antling.R
import com.melvonex.antling.dialog.CommonConfirmDialog
import com.melvonex.antling.dialog.CommonInputDialog
import com.melvonex.antling.service.model.userSave
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import com.melvonex.antling.util.PermissionGuideUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Nickname, avatar, phone, logout and account deletion on the account screen. */
@RunWith(RobolectricTestRunner::class)
class AccountTest : ScreenTest() {

    private fun account(phone: String, onServer: Boolean = true): AccountSecurityActivity {
        // With onServer false the server has no such user, which the deletion-refusal test needs.
        // The avatar starts empty so a saved one can be detected.
        if (onServer) backend.users[phone] = userSave().apply { contact = phone; nickname = "Ann"; avatarUrl = "" }
        logIn(phone, "Ann")
        return Robolectric.buildActivity(AccountSecurityActivity::class.java).setup().get()
    }

    private fun confirm(screen: AccountSecurityActivity, row: Int) {
        screen.findViewById<View>(row).performClick()
        // Idling lets the dialog fragment attach so it can be found by its tag.
        idle()
        dialogView(screen, CommonConfirmDialog.TAG).findViewById<View>(R.id.btnConfirm).performClick()
    }

    @Test
    fun nicknameAndCroppedAvatarAreSavedOnTheServerAndShown() {
        val phone = "13800138021"
        val screen = account(phone)
        screen.findViewById<View>(R.id.tv_nickname).performClick()
        idle()
        val input = dialogView(screen, CommonInputDialog.TAG)
        input.findViewById<EditText>(R.id.etInput).setText("Bob")
        input.findViewById<View>(R.id.btnConfirm).performClick()
        waitFor("the nickname shown") { screen.findViewById<TextView>(R.id.tv_nickname).text.toString() == "Bob" }
        assertEquals("Bob", backend.users[phone]!!.nickname)

        shadowOf(app).grantPermissions(*PermissionGuideUtil.getStoragePermissions())
        screen.findViewById<View>(R.id.iv_avatar).performClick()
        idle()
        dialogView(screen, "AvatarSelectorDialog").findViewById<View>(R.id.btnAlbum).performClick()
        val album = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, album.action)
        // The album answer is a file URI to 64 plain bytes, which the screen passes on by starting
        // the crop screen.
        val photo = File(app.cacheDir, "photo.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        idle()
        val crop = shadowOf(screen).nextStartedActivityForResult.intent
        val cropScreen = Robolectric.buildActivity(AvatarCropActivity::class.java, crop).setup().get()
        cropScreen.findViewById<View>(R.id.btnComplete).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).resultCode)
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropScreen).resultIntent)
        val url = waitFor("the avatar saved") { backend.users[phone]!!.avatarUrl.takeIf { it.isNotEmpty() } }
        // The saved URL's last path segment names the uploaded file, which must be non-empty. The
        // same URL must then be kept locally as the user's avatar.
        assertTrue(File(backend.uploadDir, url.substringAfterLast('/')).length() > 0)
        waitFor("the avatar kept") { SPManager.getString(Constant.USER_AVATAR) == url }
    }

    @Test
    fun phoneChangesLocallyThenLogoutAndDeletionLeadToLogin() {
        val phone = "13800138022"
        val screen = account(phone)
        screen.findViewById<View>(R.id.tv_phone).performClick()
        val change = started(screen, ChangePhoneActivity::class.java)
        val changeScreen = Robolectric.buildActivity(ChangePhoneActivity::class.java, change).setup().get()
        changeScreen.findViewById<EditText>(R.id.et_phone).setText("13800138023")
        changeScreen.findViewById<EditText>(R.id.et_verification_code).setText("1234")
        changeScreen.findViewById<View>(R.id.btn_change_phone).performClick()
        waitFor("the change") { changeScreen.isFinishing }
        shadowOf(screen).receiveResult(change, shadowOf(changeScreen).resultCode, shadowOf(changeScreen).resultIntent)
        // The screen masks the middle four digits, showing 13800138023 as 138****8023, while the
        // prefs keep the full number.
        assertEquals("138****8023", screen.findViewById<TextView>(R.id.tv_phone).text.toString())
        assertEquals("13800138023", SPManager.getString(Constant.USER_PHONE))

        confirm(screen, R.id.rl_logout)
        started(screen, LoginActivity::class.java)
        assertFalse(SPManager.getLoginStatus())
        assertEquals("", SPManager.getString(Constant.USER_PHONE))

        // After a fresh login as the same phone, deletion must remove both the server record and
        // this user's Downloads folder with the file placed in it.
        val again = account(phone)
        val userFiles = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), phone).apply { mkdirs() }
        File(userFiles, "photo.jpg").writeText("x")
        confirm(again, R.id.tv_unregister)
        started(again, LoginActivity::class.java)
        assertNull(backend.users[phone])
        assertFalse(userFiles.exists())
        assertFalse(SPManager.getLoginStatus())
    }

    @Test
    fun aDialogRebuiltAfterARotationClosesInsteadOfAnsweringNoOne() {
        logIn("13800138025", "Ann")
        val screen = Robolectric.buildActivity(AccountSecurityActivity::class.java).setup()
        // Each dialog is opened and then the activity is recreated, as on a rotation. Afterwards
        // no fragment with that tag may remain and the user must still be logged in, so the logout
        // dialog did not act.
        for ((row, tag) in listOf(R.id.tv_nickname to CommonInputDialog.TAG, R.id.rl_logout to CommonConfirmDialog.TAG)) {
            screen.get().findViewById<View>(row).performClick()
            idle()
            screen.recreate()
            idle()
            assertNull(tag, screen.get().supportFragmentManager.findFragmentByTag(tag))
            assertTrue(SPManager.getLoginStatus())
        }
    }

    @Test
    fun deletingAnAccountTheServerDoesNotKnowKeepsTheUserLoggedIn() {
        // The server does not know this user, so deletion fails with a toast, the login flag stays
        // set and no screen is started.
        val screen = account("13800138024", onServer = false)
        confirm(screen, R.id.tv_unregister)
        waitFor("the refusal") { toast() == com.melvonex.antling.bailing.Bailingual.getText("auth_delete_account_2", "注销账号失败，请重试") }
        assertTrue(SPManager.getLoginStatus())
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}
