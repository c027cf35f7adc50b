/*
 * Gives typed access to the phone login screen built from activity_phone_login: a login button,
 * two text inputs, image views, an agreement row and text views. The inflate overloads create the
 * view tree and hand it to bind, which resolves sixteen required children by ID in a fixed order
 * and passes them to the private constructor. A binding exists only when every child was found,
 * and its fields are final, so callers can use them without null checks.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class ActivityPhoneLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnLogin;

  /**
   * An ImageView rather than a CompoundButton, so it keeps no checked state of its own.
   */
  @NonNull
  public final ImageView cbAgreement;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final EditText etVerificationCode;

  @NonNull
  public final ImageView ivAlipayLogin;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClearPhone;

  @NonNull
  public final LinearLayout layoutAgreement;

  @NonNull
  public final TextView tvAgreementHint;

  @NonNull
  public final TextView tvAnd;

  @NonNull
  public final TextView tvGetCode;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvOtherLogin;

  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUserAgreement;

  /**
   * Private so that instances come only from bind, after every lookup returned a view.
   */
  private ActivityPhoneLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnLogin, @NonNull ImageView cbAgreement, @NonNull EditText etPhone,
      @NonNull EditText etVerificationCode, @NonNull ImageView ivAlipayLogin,
      @NonNull ImageView ivBack, @NonNull ImageView ivClearPhone,
      @NonNull LinearLayout layoutAgreement, @NonNull TextView tvAgreementHint,
      @NonNull TextView tvAnd, @NonNull TextView tvGetCode, @NonNull TextView tvMsg,
      @NonNull TextView tvOtherLogin, @NonNull TextView tvPrivacyPolicy, @NonNull TextView tvTitle,
      @NonNull TextView tvUserAgreement) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.cbAgreement = cbAgreement;
    this.etPhone = etPhone;
    this.etVerificationCode = etVerificationCode;
    this.ivAlipayLogin = ivAlipayLogin;
    this.ivBack = ivBack;
    this.ivClearPhone = ivClearPhone;
    this.layoutAgreement = layoutAgreement;
    this.tvAgreementHint = tvAgreementHint;
    this.tvAnd = tvAnd;
    this.tvGetCode = tvGetCode;
    this.tvMsg = tvMsg;
    this.tvOtherLogin = tvOtherLogin;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvTitle = tvTitle;
    this.tvUserAgreement = tvUserAgreement;
  }

  /**
   * Returns the ConstraintLayout root, the view a caller passes to setContentView or adds to a
   * container.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhoneLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no layout params from a container until something attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhoneLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater uses parent only for layout params; attaching is done
    // by the addView below instead.
    View root = inflater.inflate(R.layout.activity_phone_login, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhoneLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its ID to id before searching, so when a break leaves this block, id names
    // the first view not found and the later lookups are skipped.
    missingId: {
      id = R.id.btn_login;
      // findChildViewById searches below the root and returns null on no match; a view of another
      // class under this ID fails with ClassCastException at this assignment.
      AppCompatButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.cb_agreement;
      ImageView cbAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreement == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.et_verification_code;
      EditText etVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (etVerificationCode == null) {
        break missingId;
      }

      id = R.id.iv_alipay_login;
      ImageView ivAlipayLogin = ViewBindings.findChildViewById(rootView, id);
      if (ivAlipayLogin == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_clear_phone;
      ImageView ivClearPhone = ViewBindings.findChildViewById(rootView, id);
      if (ivClearPhone == null) {
        break missingId;
      }

      id = R.id.layout_agreement;
      LinearLayout layoutAgreement = ViewBindings.findChildViewById(rootView, id);
      if (layoutAgreement == null) {
        break missingId;
      }

      id = R.id.tv_agreement_hint;
      TextView tvAgreementHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementHint == null) {
        break missingId;
      }

      id = R.id.tv_and;
      TextView tvAnd = ViewBindings.findChildViewById(rootView, id);
      if (tvAnd == null) {
        break missingId;
      }

      id = R.id.tv_get_code;
      TextView tvGetCode = ViewBindings.findChildViewById(rootView, id);
      if (tvGetCode == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tv_other_login;
      TextView tvOtherLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherLogin == null) {
        break missingId;
      }

      id = R.id.tv_privacy_policy;
      TextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_user_agreement;
      TextView tvUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvUserAgreement == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeed; the cast requires the layout's top-level
      // view to be a ConstraintLayout.
      return new ActivityPhoneLoginBinding((ConstraintLayout) rootView, btnLogin, cbAgreement,
          etPhone, etVerificationCode, ivAlipayLogin, ivBack, ivClearPhone, layoutAgreement,
          tvAgreementHint, tvAnd, tvGetCode, tvMsg, tvOtherLogin, tvPrivacyPolicy, tvTitle,
          tvUserAgreement);
    }
    // Example: with btn_login and cb_agreement present but et_phone absent, the third step breaks
    // with id = R.id.et_phone, and getResourceName turns it into its full package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
