/*
 * Runs a phone-number login screen with an SMS code, plus an Alipay login path, and moves to
 * MainActivity once either one succeeds. Tap handlers set up in initViews read the inputs and
 * check them and the agreement flag. They then collect flows from LoginByPhoneViewModel inside
 * lifecycleScope. On the SMS path, verifyCode succeeds, then queryUserInfoAndSave writes the
 * profile to SPManager and posts LOG_IN to mHandler, which opens MainActivity and closes the login
 * screens. A separate handler drives the resend countdown through countdownTime and
 * isCountingDown, and the onelogsuccess extra decides whether the back arrow shows and whether
 * leaving ends the process.
 */
package com.melvonex.antling.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.melvonex.antling.R
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.ActivityPhoneLoginBinding
import com.melvonex.antling.dialog.CommonLoadingDialog
import com.melvonex.antling.model.response.UserInfo
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import com.melvonex.antling.util.ClickUtil
import com.melvonex.antling.util.PhoneUtil
import com.melvonex.antling.viewmodel.LoginByPhoneViewModel
import com.geetest.onelogin.OneLoginHelper
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.mpaas.mas.adapter.api.MPLogger
import kotlinx.coroutines.launch
import kotlin.system.exitProcess

class LoginByPhoneActivity : BaseAppCompatActivity() {
    var mBinding: ActivityPhoneLoginBinding? = null
    /**
     * Read from the launching intent's onelogsuccess extra, false when it is absent. True shows
     * ivBack and lets back only finish this screen; false makes back end the process.
     */
    var onelogsuccess = false

    var phoneNumber: String? = null
    /**
     * Starts false and changes only on taps on cbAgreement. Both the Alipay tap and the login
     * button refuse to go on while it is false.
     */
    var isAgreementChecked = false
    /**
     * Guards startCountdown against posting a second ticking runnable; only resetCountdown clears
     * it.
     */
    private var isCountingDown = false
    /**
     * Created on each login tap and set back to null once verifyCode answers or throws, so
     * onDestroy only has to dismiss a dialog that is still open.
     */
    internal var loadingDialog: CommonLoadingDialog? = null
    internal val TAG = "GLASS_LoginByPhoneActivity_"
    /**
     * Seconds left on the resend timer; each tick lowers it by one and resetCountdown puts it back
     * to 60.
     */
    private var countdownTime = 60
    /**
     * Main-looper handler used only for countdown ticks. It is kept apart from mHandler, so
     * clearing it on a failed send or on destroy does not drop a pending LOG_IN message.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Login ViewModel
    internal val loginViewModel = LoginByPhoneViewModel()

    /**
     * A one-element array, so ClickUtil.checkAndUpdateClickTime can change the stored time in
     * place. Together with CLICK_INTERVAL it screens login taps, and a tap for which that call
     * returns true is dropped.
     */
    private val clickTimeRef = LongArray(1)
    private val CLICK_INTERVAL = 1000L

    /**
     * Message code that queryUserInfoAndSave sends and mHandler acts on; mHandler ignores any
     * other code.
     */
    internal val LOG_IN = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityPhoneLoginBinding.inflate(layoutInflater)
        setContentView(mBinding?.getRoot())
        initImmersionBar()
        onelogsuccess = intent.getBooleanExtra("onelogsuccess", false)
        MPLogger.debug(TAG, "onelogsuccess === $onelogsuccess")

        initBailingualTexts()
        // initViews must run after the extra is read above, since it sets ivBack visibility from
        // onelogsuccess.
        initViews()
    }

    /**
     * Looks up each label by key with Bailingual.getText, passing a built-in Chinese text as the
     * second argument. This runs before initViews, which adds only listeners and visibility.
     */
    private fun initBailingualTexts() {

        mBinding?.tvTitle?.setText(Bailingual.getText("auth_phone_number_3", "手机号登录"))
        mBinding?.tvMsg?.setText(Bailingual.getText("auth_unregistered_phone_auto_register", "未注册手机号将一键注册并登录"))
        mBinding?.etPhone?.setHint(Bailingual.getText("enter_phone_number", "请输入手机号"))
        mBinding?.etVerificationCode?.setHint(Bailingual.getText("enter_verification_code", "请输入验证码"))
        mBinding?.tvGetCode?.setText(Bailingual.getText("get_verification_code", "获取验证码"))
        mBinding?.btnLogin?.setText(Bailingual.getText("auth_one_click_login", "一键登录"))
        mBinding?.tvOtherLogin?.setText(Bailingual.getText("login_other_login_methods", "其他登录方式"))
        mBinding?.tvAgreementHint?.setText(Bailingual.getText("agree_5", "我已同意并阅读"))
        mBinding?.tvUserAgreement?.setText(Bailingual.getText("service_agreement_2", "《服务协议》"))
        mBinding?.tvPrivacyPolicy?.setText(Bailingual.getText("privacy_policy_4", "《隐私政策》"))
        mBinding?.tvAnd?.setText(Bailingual.getText("ui_text_2817", "和"))
    }

    fun initImmersionBar() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .transparentNavigationBar()
            .statusBarDarkFont(true)
            .init()
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the transparent status bar with dark icons each time the screen returns to the
        // foreground.
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .init()
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        // Without onelogsuccess the arrow is hidden, so system back is the only way out, and
        // onBackPressed then ends the process.
        mBinding?.ivBack?.visibility = if (onelogsuccess) {
            View.VISIBLE
        } else {
            View.GONE
        }

        mBinding?.cbAgreement?.setOnClickListener {
            // Toggle agreement checkbox
            isAgreementChecked = !isAgreementChecked
            updateAgreementCheckBox()
        }

        // Back button
        mBinding?.ivBack?.setOnClickListener {
            onBackPressed()
        }


        // Alipay path: it needs the agreement and then an encode config. A null config ends the
        // attempt silently, and an exception is only logged.
        mBinding?.ivAlipayLogin?.setOnClickListener {
            if (!isAgreementChecked) {
                Toast.makeText(this, Bailingual.getText("privacy_policy_3", "请先阅读并同意服务协议和隐私政策"), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Call Alipay authorization
            lifecycleScope.launch {
                try {
                    loginViewModel.getEncodeConfig().collect { result ->
                        MPLogger.debug(TAG, "apiGlassesEncodeGet result = $result")
                        if (result != null) {
                            loginViewModel.alipayAuth(
                                this@LoginByPhoneActivity,
                                result,
                                { authCode ->
                                    // Get user info and save to SP
                                    lifecycleScope.launch {
                                        // Navigation runs straight from the collected userInfo. A
                                        // null userInfo leaves the user on this screen with no
                                        // message.
                                        loginViewModel.getUserInfoAndSaveByAuthCode(authCode).collect { userInfo ->
                                            if (userInfo != null) {
                                                runOnUiThread {
                                                    startActivity(Intent(this@LoginByPhoneActivity, MainActivity::class.java))
                                                    OneLoginHelper.with().dismissAuthActivity()
                                                    finish()
                                                }
                                                // Login success
                                                MPLogger.debug(TAG, "支付宝登录成功：nickname=${userInfo.nickName}")
                                            }
                                        }
                                    }
                                },
                                { errorMsg ->
                                    MPLogger.debug(TAG, "支付宝授权失败：$errorMsg")
                                    runOnUiThread {
                                        Toast.makeText(this@LoginByPhoneActivity, errorMsg, Toast.LENGTH_SHORT).show()
                                    }
                                }
                            )
                        }
                    }
                } catch (e: Exception) {
                    MPLogger.debug(TAG, "apiGlassesEncodeGet e = $e")
                }
            }
        }

        // Both agreement links open SystemWebActivity with url and title extras, and each title
        // reuses the text key of its label.
        mBinding?.tvUserAgreement?.setOnClickListener {
            val intent = Intent(this, SystemWebActivity::class.java)
            intent.putExtra("url", Constant.userAgreementNewUrl)
            intent.putExtra("title", Bailingual.getText("service_agreement_2", "服务协议"))
            startActivity(intent)
        }

        mBinding?.tvPrivacyPolicy?.setOnClickListener {
            val intent = Intent(this, SystemWebActivity::class.java)
            intent.putExtra("url", Constant.privacyPolicyNewUrl)
            intent.putExtra("title", Bailingual.getText("privacy_policy_4", "隐私政策"))
            startActivity(intent)
        }

        // The countdown starts at the tap. The "sent" toast shows only when the request succeeds;
        // a failed send stops the countdown so that the code can be asked for again.
        mBinding?.tvGetCode?.setOnClickListener {
            phoneNumber = mBinding?.etPhone?.getText()?.toString()?.trim()
            // An invalid number returns before startCountdown, so the button stays enabled.
            if (!PhoneUtil.validatePhone(this, phoneNumber)) {
                return@setOnClickListener
            }
            // Started before the request, so that a reset after a failure that comes back at once
            // is not undone by it.
            startCountdown()
            lifecycleScope.launch {
                var sent = false
                try {
                    // sent holds the last value emitted. If the flow completes without emitting,
                    // or throws, sent stays false and the countdown is undone.
                    loginViewModel.sendVerificationCode(phoneNumber ?: "").collect { result ->
                        MPLogger.debug(TAG, "发送验证码结果：$result")
                        sent = result
                    }
                } catch (e: Exception) {
                    MPLogger.debug(TAG, "发送验证码异常 e = $e")
                }
                // Runs only after collect returns, so the toast waits until the flow has
                // completed.
                if (sent) {
                    Toast.makeText(this@LoginByPhoneActivity, Bailingual.getText("auth_code_sent", "验证码已发送"), Toast.LENGTH_SHORT).show()
                } else {
                    // The pending tick must be removed first. resetCountdown alone would leave the
                    // runnable posted, and it would keep writing "60s", "59s" and so on over the
                    // restored label; a new tap would then post a second ticker next to it.
                    handler.removeCallbacksAndMessages(null)
                    resetCountdown()
                }
            }
        }

        mBinding?.btnLogin?.setOnClickListener {
            // Checked before any input is read, so a dropped tap shows nothing, not even a
            // validation toast.
            if (ClickUtil.checkAndUpdateClickTime(clickTimeRef, CLICK_INTERVAL)) {
                return@setOnClickListener
            }

            phoneNumber = mBinding?.etPhone?.getText()?.toString()?.trim()
            val verificationCode =
                mBinding?.etVerificationCode?.getText()?.toString()?.trim()

            if (!PhoneUtil.validatePhone(this, phoneNumber)) {
                return@setOnClickListener
            }

            if (!PhoneUtil.validateVerificationCode(this, verificationCode)) {
                return@setOnClickListener
            }

            // The agreement is checked after both inputs, so bad input is reported before the
            // agreement toast.
            if (!isAgreementChecked) {
                Toast.makeText(this, Bailingual.getText("privacy_policy_3", "请先阅读并同意服务协议和隐私政策"), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            loadingDialog = CommonLoadingDialog(this,"lottie/add_glass_loading.json", Bailingual.getText("auth_logging_in", "登录中..."))
            loadingDialog?.show()
            lifecycleScope.launch {
                try {
                    // Each emitted result closes the dialog. True hands off to
                    // queryUserInfoAndSave; false shows the code-error toast and leaves the inputs
                    // in place for another try.
                    loginViewModel.verifyCode(phoneNumber?:"", verificationCode?:"").collect { isSuccess ->
                        MPLogger.debug(TAG, "验证码验证结果：$isSuccess")
                        runOnUiThread {
                            loadingDialog?.dismissDialog()
                            loadingDialog = null
                            if (isSuccess) {
                                // The account's profile is loaded and stored before navigation
                                // is queued, so MainActivity already sees it when it starts.
                                queryUserInfoAndSave(phoneNumber.toString())
                            } else {
                                Toast.makeText(this@LoginByPhoneActivity, Bailingual.getText("auth_code_error", "验证码错误"), Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                } catch (e: Exception) {
                    // An exception only closes the dialog and logs; the user gets no toast.
                    MPLogger.debug(TAG, "验证码验证异常 e = $e")
                    runOnUiThread {
                        loadingDialog?.dismissDialog()
                        loadingDialog = null
                    }
                }
            }
        }
    }

    /**
     * Shows the full count at once, and the first tick, posted right away, shows it again. With 60
     * the label reads 60s, 59s and so on down to 1s, one second apart. The tick that finds 0 calls
     * resetCountdown, about 60 seconds after the tap.
     */
    private fun startCountdown() {
        if (isCountingDown) {
            return
        }

        isCountingDown = true
        mBinding?.tvGetCode?.setEnabled(false)
        mBinding?.tvGetCode?.setText("${countdownTime}s")

        handler.post(object : Runnable {
            override fun run() {
                if (countdownTime > 0) {
                    mBinding?.tvGetCode?.setText("${countdownTime}s")
                    countdownTime--
                    handler.postDelayed(this, 1000)
                } else {
                    resetCountdown()
                }
            }
        })
    }

    /**
     * Restores the idle label and count but leaves posted ticks in place. A caller that stops
     * early must clear handler itself, as the failed-send path does.
     */
    private fun resetCountdown() {
        isCountingDown = false
        countdownTime = 60
        mBinding?.tvGetCode?.setEnabled(true)
        mBinding?.tvGetCode?.setText(Bailingual.getText("get_verification_code", "获取验证码"))
    }

    /**
     * Only swaps the checkbox image; the state itself lives in isAgreementChecked.
     */
    private fun updateAgreementCheckBox() {
        if (isAgreementChecked) {
            mBinding?.cbAgreement?.setImageResource(R.drawable.ic_login_checked)
        } else {
            mBinding?.cbAgreement?.setImageResource(R.drawable.ic_login_check)
        }
    }

    /**
     * Runs on the main looper, so navigation posted from queryUserInfoAndSave happens on the UI
     * thread after the SPManager writes that precede the message.
     */
    internal val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == LOG_IN) {
                startActivity(Intent(this@LoginByPhoneActivity, MainActivity::class.java))
                OneLoginHelper.with().dismissAuthActivity()
                this@LoginByPhoneActivity.finish()
                // Also finishes the LoginActivity instance held in LoginActivity.activity, when
                // one is set, so it is not left under MainActivity.
                if(LoginActivity.activity!=null){
                    LoginActivity.activity?.finish()
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Without onelogsuccess, exitProcess(0) ends the whole app process, so backing out of this
        // screen closes the app.
        if(!onelogsuccess){
            finish()
            exitProcess(0)
        }else{
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops countdown ticks so none touch the binding after destroy, and dismisses a loading
        // dialog that is still open.
        handler.removeCallbacksAndMessages(null)
        if (loadingDialog != null  && loadingDialog!!.isShowing()) {
            loadingDialog!!.dismissDialog()
        }
        loadingDialog = null
    }

    /**
     * Called only after verifyCode reports success. It fetches the profile by the typed number,
     * stores it, and then sends LOG_IN whether the fetch worked or not.
     */
    private fun queryUserInfoAndSave(phoneNumber: String) {
        val mPhoneNumber = phoneNumber
        lifecycleScope.launch {
            try {
                loginViewModel.getUserInfoByContact(phoneNumber).collect { userInfoJson ->
                    if (userInfoJson != null && userInfoJson.isNotEmpty()) {
                        MPLogger.debug(TAG, "查询用户信息成功：$userInfoJson")
                        try {
                            val gson = Gson()
                            val userInfo = gson.fromJson(userInfoJson, UserInfo::class.java)
                            SPManager.saveLoginStatus(true)
                            SPManager.saveBoolean(Constant.ALIPAY_LOGIN, false)
                            // Missing fields become empty strings, while a missing mobile falls
                            // back to the number that was typed.
                            SPManager.saveString(Constant.USER_NICK_NAME, userInfo?.nickname ?: "")
                            SPManager.saveString(Constant.USER_AVATAR, userInfo?.avatar ?: "")
                            SPManager.saveString(Constant.USER_PHONE, userInfo?.mobile ?: mPhoneNumber)
                            MPLogger.debug(TAG, "用户信息保存成功：nickname=${userInfo?.nickName}, avatar=${userInfo?.avatar}, mobile=${userInfo?.mobile}")
                        } catch (parseException: Exception) {
                            MPLogger.error(TAG, "解析用户信息失败：${parseException.message}", parseException)
                            defaultUserInfo(mPhoneNumber)
                        }
                    } else {
                        // Use default if query failed
                        MPLogger.debug(TAG, "查询用户信息失败，使用默认值")
                        defaultUserInfo(mPhoneNumber)
                    }
                    // Sent after the writes for every emitted reply, including the fallback cases.
                    mHandler.sendEmptyMessage(LOG_IN)
                }
            } catch (e: Exception) {
                MPLogger.error(TAG, "查询用户信息异常：${e.message}", e)
                // An exception from the query still records the login with defaults and navigates.
                defaultUserInfo(mPhoneNumber)
                mHandler.sendEmptyMessage(LOG_IN)
            }
        }
    }

    /**
     * Marks the user as logged in by phone with only the typed number. It overwrites any stored
     * nickname and avatar with empty strings.
     */
    internal fun defaultUserInfo(mPhoneNumber: String){
        // Use default if query failed, but login success
        SPManager.saveLoginStatus(true)
        SPManager.saveBoolean(Constant.ALIPAY_LOGIN, false)
        SPManager.saveString(Constant.USER_PHONE, mPhoneNumber)
        // Keep default nickname and avatar (empty)
        SPManager.saveString(Constant.USER_NICK_NAME, "")
        SPManager.saveString(Constant.USER_AVATAR, "")
    }
}
