package com.melvonex.antling.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.ActivityLoginBinding
import com.melvonex.antling.model.response.UserInfo
import com.melvonex.antling.service.rpc.MRpcClient
import com.melvonex.antling.service.rpc.loginInit
import com.melvonex.antling.service.rpc.loginQuery
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import com.melvonex.antling.viewmodel.LoginViewModel
import com.mpaas.mas.adapter.api.MPLogger
import com.mpaas.onelogin.sdk.OneLoginService
import com.mpaas.onelogin.sdk.interfaces.ICallback
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The one-click login screen. It starts the carrier's one-click login at once (a certifyId from
 * the backend, then the one-click login service's auth page): a verified login queries the SIM's
 * number and that user's profile and opens MainActivity. Without one-click login (no certifyId, no
 * carrier token) it hands over to LoginByPhoneActivity as the only way in; when the user picks
 * another way on the auth page, or taps phone or other login here, LoginByPhoneActivity opens
 * above this screen ("onelogsuccess": back returns here).
 */
class LoginActivity : BaseAppCompatActivity() {

    companion object {
        /** Finished by LoginByPhoneActivity once the user is logged in. */
        var activity: LoginActivity? = null
    }

    private val TAG = "GLASS_LoginActivity_"
    private lateinit var mBinding: ActivityLoginBinding
    private val loginViewModel = LoginViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
        mBinding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .init()

        mBinding.tvLogin.text = Bailingual.getText("auth_one_click_login", "一键登录")
        mBinding.tvOnelogin.text = Bailingual.getText("auth_one_click_login", "一键登录")
        mBinding.tvPhonelogin.text = Bailingual.getText("auth_phone_number_3", "手机号登录")
        mBinding.tvThirdlogin.text = Bailingual.getText("login_other_login_methods", "其他登录方式")
        mBinding.tvOnelogin.setOnClickListener { startOneLogin() }
        mBinding.tvPhonelogin.setOnClickListener { toPhoneLogin(true) }
        // Alipay is among the other login methods of the phone login screen.
        mBinding.tvThirdlogin.setOnClickListener { toPhoneLogin(true) }

        startOneLogin()
    }

    private fun startOneLogin() {
        lifecycleScope.launch {
            val certifyId = MRpcClient.loginInit()?.takeIf { it.success == true }?.data
            MPLogger.debug(TAG, "one-click login certifyId = $certifyId")
            if (certifyId.isNullOrEmpty()) {
                toPhoneLogin(false)
                return@launch
            }
            val config = hashMapOf<String, Any>("certifyId" to certifyId, "serviceType" to "ONE_LOGIN")
            OneLoginService(this@LoginActivity).startService(config, object : ICallback {
                override fun onResponse(code: String, message: String) {
                    MPLogger.debug(TAG, "one-click login: $code $message")
                    runOnUiThread {
                        when (code) {
                            "9000" -> loginWithCertifyId(certifyId)
                            // The user picked another way in on the auth page.
                            "9002" -> toPhoneLogin(true)
                        }
                    }
                }

                override fun onError(code: String, message: String) {
                    MPLogger.debug(TAG, "one-click login failed: $code $message")
                    runOnUiThread { toPhoneLogin(false) }
                }

                override fun onPrivacyClick(privacyName: String, privacyUrl: String) {
                    val intent = Intent(this@LoginActivity, SystemWebActivity::class.java)
                    intent.putExtra("url", privacyUrl)
                    intent.putExtra("title", privacyName)
                    startActivity(intent)
                }
            })
        }
    }

    /** The carrier confirmed the login: the backend names the SIM's number. */
    private fun loginWithCertifyId(certifyId: String) {
        lifecycleScope.launch {
            val phone = MRpcClient.loginQuery(certifyId)?.data?.takeIf { it.status == "SUCCESS" }?.phone
            if (phone.isNullOrEmpty()) {
                Toast.makeText(this@LoginActivity, Bailingual.getText("auth_login_failed", "登录失败，请重试"), Toast.LENGTH_SHORT).show()
                toPhoneLogin(false)
                return@launch
            }
            val userInfo = try {
                loginViewModel.getUserInfoByContact(phone).first()?.let { Gson().fromJson(it, UserInfo::class.java) }
            } catch (e: Exception) {
                MPLogger.error(TAG, "查询用户信息失败：${e.message}", e)
                null
            }
            SPManager.saveLoginStatus(true)
            SPManager.saveBoolean(Constant.ALIPAY_LOGIN, false)
            SPManager.saveString(Constant.USER_PHONE, phone)
            SPManager.saveString(Constant.USER_NICK_NAME, userInfo?.nickname ?: "")
            SPManager.saveString(Constant.USER_AVATAR, userInfo?.avatar ?: "")
            startActivity(Intent(this@LoginActivity, MainActivity::class.java))
            finish()
        }
    }

    private fun toPhoneLogin(onelogsuccess: Boolean) {
        if (isFinishing) return
        val intent = Intent(this, LoginByPhoneActivity::class.java)
        intent.putExtra("onelogsuccess", onelogsuccess)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (activity === this) {
            activity = null
        }
    }
}
