/*
 * Opens the service agreement or the privacy policy in SystemWebActivity. The page address from
 * Constant goes in as the url extra and a localized heading as the title extra.
 */
package com.melvonex.antling.util

import android.content.Context
import android.content.Intent
import com.melvonex.antling.activity.SystemWebActivity
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.tools.Constant

/**
 * Opens the service agreement and the privacy policy in SystemWebActivity, as the login and about
 * screens do.
 */
object AgreementOpener {

    fun openUserAgreement(context: Context) =
        open(context, Constant.userAgreementNewUrl, Bailingual.getText("service_agreement_2", "服务协议"))

    fun openPrivacyPolicy(context: Context) =
        open(context, Constant.privacyPolicyNewUrl, Bailingual.getText("privacy_policy_4", "隐私政策"))

    private fun open(context: Context, url: String, title: String) {
        val intent = Intent(context, SystemWebActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        // The activity is started from the given context, so the new screen opens in that
        // context's task.
        context.startActivity(intent)
    }
}
