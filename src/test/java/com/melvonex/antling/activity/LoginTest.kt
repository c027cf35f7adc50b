/*
 * Drives the login screens under Robolectric against the backend that ScreenTest shares. Each test
 * builds LoginActivity, follows the Intent it starts into LoginByPhoneActivity, and works the
 * screen through its binding's views. For phone login the backend records the SMS code it sends,
 * so the test can read the code with waitFor, enter a wrong code first and then the right one. The
 * outcome is judged by SPManager's saved login state and profile. The one-click test sets a SIM
 * operator on the telephony shadow so that LoginActivity takes the carrier path instead of going
 * straight to phone login.
 */
package com.melvonex.antling.activity

import android.content.Context
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import backend.AppBackendStandIn
import com.geetest.onelogin.OneLoginHelper
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.service.model.userSave
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Phone + SMS code, Alipay and one-click login from the login screen. */
@RunWith(RobolectricTestRunner::class)
class LoginTest : ScreenTest() {

    /** The login screen; without a carrier it hands over to phone login as the only way in. */
    private fun phoneLogin(): LoginByPhoneActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val intent = started(login, LoginByPhoneActivity::class.java)
        // getBooleanExtra is given true as its default, so a false result means the extra was
        // present and set to false: this is the plain hand-over, not a choice made on the
        // one-click page.
        assertFalse(intent.getBooleanExtra("onelogsuccess", true))
        return Robolectric.buildActivity(LoginByPhoneActivity::class.java, intent).setup().get()
    }

    @Test
    fun phoneLoginTakesTheSmsCodeAndTheAgreement() {
        val screen = phoneLogin()
        val b = screen.mBinding!!
        // This number has ten digits, one fewer than the number used below, so the code request is
        // refused with a toast and nothing is sent.
        b.etPhone.setText("1380013800")
        b.tvGetCode.performClick()
        assertEquals(Bailingual.getText("auth_phone_number_1", "请输入正确的手机号"), toast())

        val phone = "13800138011"
        // a returning user, logged out: the profile is on the server only
        backend.users[phone] = userSave().apply { contact = phone; nickname = "Rosa Q"; avatarUrl = "" }
        b.etPhone.setText(phone)
        b.tvGetCode.performClick()
        // A successful request starts a 60 s countdown on the button and disables it until the
        // countdown ends.
        assertEquals("60s", b.tvGetCode.text.toString())
        assertFalse(b.tvGetCode.isEnabled)
        // waitFor returns the code as soon as the backend has recorded a send to this number.
        val code = waitFor("the SMS") { backend.smsCode(phone) }

        // Adding one modulo 10000 and padding to four digits always gives a different four-digit
        // code, for example 0041 becomes 0042 and 9999 becomes 0000.
        b.etVerificationCode.setText(((code.toInt() + 1) % 10000).toString().padStart(4, '0'))
        b.cbAgreement.performClick()
        b.btnLogin.performClick()
        // The refusal arrives asynchronously from the server, so the test polls the latest toast
        // instead of reading it once.
        waitFor("the refusal") { toast() == Bailingual.getText("auth_code_error", "验证码错误") }
        assertFalse(SPManager.getLoginStatus())

        Thread.sleep(1000) // the login button takes one tap a second
        b.etVerificationCode.setText(code)
        b.btnLogin.performClick()
        started(screen, MainActivity::class.java)
        assertTrue(SPManager.getLoginStatus())
        assertEquals(phone, SPManager.getString(Constant.USER_PHONE))
        assertEquals("Rosa Q", SPManager.getString(Constant.USER_NICK_NAME))
        // LoginActivity.activity is static, so the first login screen can be checked after phone
        // login finishes both screens.
        assertTrue(screen.isFinishing && LoginActivity.activity!!.isFinishing)

        // Robolectric's looper clock moves only when the test advances it, so the countdown
        // started by the click above still has time left after 30 s. After 61 s in all it has run
        // out and the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertFalse(b.tvGetCode.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertTrue(b.tvGetCode.isEnabled)
    }

    @Test
    fun aFailedSmsSendFreesTheButtonAndSaysNothingWasSent() {
        val b = phoneLogin().mBinding!!
        // This moves the RPC gateway away from the backend so that the send fails. ScreenTest's
        // @Before sets the gateway again for the next test.
        System.setProperty("mpaas.rpc.gateway", "http://127.0.0.1:9/mgw.htm")
        b.etPhone.setText("13800138012")
        b.tvGetCode.performClick()
        waitFor("the button freed") { b.tvGetCode.isEnabled }
        assertFalse(ShadowToast.showedToast(Bailingual.getText("auth_code_sent", "验证码已发送")))
    }

    @Test
    fun alipayLoginSavesTheAccountsProfileAfterTheAgreement() {
        // The property selects which backend account the login resolves to. It is cleared in
        // finally so that it cannot carry over into other tests in the same JVM.
        System.setProperty("alipay.user.id", "2088000000000042")
        backend.alipayAccounts["2088000000000042"] = AppBackendStandIn.AlipayAccount("Ali", null, "13900000042")
        try {
            val screen = phoneLogin()
            screen.mBinding!!.ivAlipayLogin.performClick()
            // Until the agreement box is ticked, this login only shows a toast and starts no
            // activity.
            assertEquals(Bailingual.getText("privacy_policy_3", "请先阅读并同意服务协议和隐私政策"), toast())
            assertNull(shadowOf(screen).nextStartedActivity)

            screen.mBinding!!.cbAgreement.performClick()
            screen.mBinding!!.ivAlipayLogin.performClick()
            started(screen, MainActivity::class.java)
            assertEquals("Ali", SPManager.getString(Constant.USER_NICK_NAME))
            assertEquals("13900000042", SPManager.getString(Constant.USER_PHONE))
            assertTrue(SPManager.getBoolean(Constant.ALIPAY_LOGIN))
        } finally {
            System.clearProperty("alipay.user.id")
        }
    }

    @Test
    fun oneClickLoginPageLeadsToPhoneLoginWhenTheUserPicksIt() {
        // A SIM operator makes LoginActivity ask the one-click service for a token instead of
        // handing over directly.
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setSimOperator("46000")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // the carrier's auth page is up once the service asked for the token
        waitFor("the auth page") { OneLoginHelper.with().isPreGetTokenResultValidate }
        idle()
        OneLoginHelper.with().userPicksOtherLogin()
        val intent = started(login, LoginByPhoneActivity::class.java)
        // Coming from the one-click page, the extra is true, unlike in phoneLogin, and the phone
        // screen then shows its back button.
        assertTrue(intent.getBooleanExtra("onelogsuccess", false))
        val phone = Robolectric.buildActivity(LoginByPhoneActivity::class.java, intent).setup().get()
        assertEquals(View.VISIBLE, phone.mBinding!!.ivBack.visibility)
    }
}
