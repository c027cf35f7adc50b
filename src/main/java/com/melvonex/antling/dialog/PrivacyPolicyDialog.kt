/*
 * Full-screen consent dialog for the privacy policy and service agreement that the user cannot
 * cancel. onViewCreated fills the texts through Bailingual.getText, makes two phrases in the hint
 * into links that open the documents via AgreementOpener, and wires the two buttons. Either button
 * dismisses the dialog, saves the choice under "privacy_agreed" in the "privacy_prefs"
 * SharedPreferences, and then notifies the listener. The listener comes from
 * setPrivacyPolicyListener or, at attach time, from a host context that implements
 * PrivacyPolicyListener.
 */
package com.melvonex.antling.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.melvonex.antling.R
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.util.AgreementOpener
import com.gyf.immersionbar.ImmersionBar
import kotlin.jvm.JvmStatic

@Suppress("DEPRECATION")
class PrivacyPolicyDialog : DialogFragment() {

    /**
     * Receives the user's choice; each button press calls exactly one of these methods.
     */
    interface PrivacyPolicyListener {
        fun onAgree()
        fun onDisagree()
    }

    /**
     * This field is not kept in the arguments, so after recreation it comes back only through
     * onAttach, and only if the host context implements the interface.
     */
    private var listener: PrivacyPolicyListener? = null

    /**
     * Returns this so the call can be chained after newInstance(). Attaching happens when the
     * dialog is shown, so onAttach replaces a listener set here whenever the host context
     * implements the interface.
     */
    fun setPrivacyPolicyListener(listener: PrivacyPolicyListener): PrivacyPolicyDialog {
        this.listener = listener
        return this
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_privacy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        // The window fills the screen and has a transparent background, so the inflated layout
        // draws the visible card.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The back key and outside taps are ignored, so only the two buttons close the dialog.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)

        val btnAgree = view.findViewById<Button>(R.id.btnAgree)
        val btnDisagree = view.findViewById<Button>(R.id.btnDisagree)
        val tvContent = view.findViewById<TextView>(R.id.tvContent)
        val tvPermission = view.findViewById<TextView>(R.id.tvPermission)
        val tvAgreementHint = view.findViewById<TextView>(R.id.tvAgreementHint)

        tvContent.text = Bailingual.getText("welcome_content", "欢迎使用Willit AI！为了更好地保护您的权益，Willit AI将向您说明我们将如何规范安全地收集、存储、保护、使用及对外提供您的信息。")
        tvPermission.text = Bailingual.getText("welcome_content_1", "为向您提供包括智能AI眼镜及配套服务在内的基本功能，Willit AI将根据具体业务场景收集您的身份信息、联系方式、设备信息等必要个人信息，并申请保障应用运行及功能使用所需的必要权限。您可以通过Willit AI服务协议及隐私政策进一步了解相关内容。")

        btnAgree.text = Bailingual.getText("agree", "同意并继续")
        btnDisagree.text = Bailingual.getText("disagree", "不同意")

        setupClickableText(tvAgreementHint)

        btnAgree.setOnClickListener {
            dismiss()
            // The choice is written before the listener runs, so a listener that reads the
            // preference sees the new value. apply() updates the in-memory value at once and
            // writes it to disk later.
            savePrivacyResult(true)
            listener?.onAgree()
        }

        btnDisagree.setOnClickListener {
            dismiss()
            savePrivacyResult(false)
            listener?.onDisagree()
        }
    }

    private fun savePrivacyResult(agreed: Boolean) {
        val sp = requireContext().getSharedPreferences("privacy_prefs", Context.MODE_PRIVATE)
        sp.edit().putBoolean("privacy_agreed", agreed).apply()
    }

    private fun setupClickableText(textView: TextView) {
        // Both link phrases must appear inside this text. indexOf finds only the first occurrence,
        // and each span runs from that index to the index plus the phrase length.
        val text = Bailingual.getText("privacy_policy_2", "如果你阅读并同意 服务协议 和 隐私政策，请点击下方同意按钮进入服务")
        val spannableString = SpannableString(text)

        val serviceAgreementText = Bailingual.getText("service_agreement_3", "服务协议")
        val serviceIndex = text.indexOf(serviceAgreementText)
        val serviceEnd = serviceIndex + serviceAgreementText.length
        // With EXCLUSIVE_EXCLUSIVE, the span does not grow when text is inserted at its edges.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                AgreementOpener.openUserAgreement(requireContext())
            }
        }, serviceIndex, serviceEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#97005CE6")),
            serviceIndex,
            serviceEnd,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val privacyText = Bailingual.getText("privacy_policy_4", "隐私政策")
        val privacyIndex = text.indexOf(privacyText)
        val privacyEnd = privacyIndex + privacyText.length
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                AgreementOpener.openPrivacyPolicy(requireContext())
            }
        }, privacyIndex, privacyEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#97005CE6")),
            privacyIndex,
            privacyEnd,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        textView.text = spannableString
        // LinkMovementMethod is what delivers taps to the ClickableSpans. A transparent highlight
        // hides the colour that would otherwise flash while a link is pressed.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = Color.TRANSPARENT
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host context that implements the interface becomes the listener and overrides any
        // listener set earlier.
        if (context is PrivacyPolicyListener) {
            listener = context
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): PrivacyPolicyDialog {
            return PrivacyPolicyDialog()
        }
    }
}
