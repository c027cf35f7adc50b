/*
 * Startup gate. If agreement is not known, it shows a privacy dialog and waits for the dialog's
 * callbacks. Once agreement is known, it opens the main screen if SPManager reports a login and
 * the login screen otherwise, then finishes itself. Declining finishes the activity and kills the
 * process.
 */
package com.melvonex.antling.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alipay.mobile.framework.quinoxless.QuinoxlessPrivacyUtil
import com.melvonex.antling.R
import com.melvonex.antling.dialog.PrivacyPolicyDialog
import com.melvonex.antling.tools.SPManager
import com.mpaas.mas.adapter.api.MPLogger

class SplashActivity :FragmentActivity(), PrivacyPolicyDialog.PrivacyPolicyListener {

    private val TAG = "GLASS_SplashActivity_"
    private var isPrivacyAgreed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // 上报启动耗时
        MPLogger.reportLaunchTime(this)

        // 检查隐私政策是否已同意（使用SharedPreferences保存状态）
        val prefs = getSharedPreferences("privacy_prefs", Context.MODE_PRIVATE)
        // A missing key reads as false, so a fresh install always shows the dialog.
        isPrivacyAgreed = prefs.getBoolean("privacy_agreed", false)

        if (isPrivacyAgreed) {
            // 已同意，直接跳转
            navigateToMainOrLoginActivity()
        } else {
            // 显示隐私政策对话框
            showPrivacyDialog()
        }
    }

    private fun navigateToMainOrLoginActivity(){
        if (SPManager.getLoginStatus()) {
            startActivity(Intent(this, MainActivity::class.java))
        } else {
            startActivity(Intent(this, LoginActivity::class.java))
        }
        // Finishing removes the splash from the back stack, so pressing back on the next screen
        // does not return here.
        finish()
    }

    /**
     * 显示隐私政策对话框
     */
    private fun showPrivacyDialog() {
        val dialog = PrivacyPolicyDialog.newInstance()
        dialog.setPrivacyPolicyListener(this)
        dialog.show(supportFragmentManager, "PrivacyPolicyDialog")
    }

    /**
     * Called by the dialog. The SDK broadcast is sent before navigation, and isPrivacyAgreed is
     * set only in this instance's memory.
     */
    override fun onAgree() {
        // 记录同意状态
        isPrivacyAgreed = true
        // 通知SDK用户已同意隐私政策
        QuinoxlessPrivacyUtil.sendPrivacyAgreedBroadcast(this)

        // 继续原来的启动流程
        navigateToMainOrLoginActivity()
    }

    override fun onDisagree() {
        // 用户拒绝隐私政策，退出应用
        finish()
        android.os.Process.killProcess(android.os.Process.myPid())
    }
}
