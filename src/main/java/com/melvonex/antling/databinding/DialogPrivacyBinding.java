/*
 * Binds the privacy dialog: agree and disagree buttons, a logo, an agreement hint, the content
 * text and a permission text, over a LinearLayout root. inflate creates the tree and sends it to
 * bind. bind resolves the six views in a fixed order and throws on the first one it cannot find,
 * so a returned binding always has all six set. btnAgree is an AppCompatButton while btnDisagree
 * is a plain Button, and the fields keep those exact types.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class DialogPrivacyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnAgree;

  /**
   * A plain Button, unlike btnAgree; the generic lookup casts to Button, so a view of another type
   * under this ID throws ClassCastException.
   */
  @NonNull
  public final Button btnDisagree;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvAgreementHint;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvPermission;

  /**
   * Private; reached only after bind's six null checks.
   */
  private DialogPrivacyBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnAgree,
      @NonNull Button btnDisagree, @NonNull ImageView ivLogo, @NonNull TextView tvAgreementHint,
      @NonNull TextView tvContent, @NonNull TextView tvPermission) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.btnDisagree = btnDisagree;
    this.ivLogo = ivLogo;
    this.tvAgreementHint = tvAgreementHint;
    this.tvContent = tvContent;
    this.tvPermission = tvPermission;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so no attachment and no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so the returned view is the layout root; parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.dialog_privacy, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null with attachToParent true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyBinding bind(@NonNull View rootView) {
    // The first required view that is missing breaks out and its ID is reported.
    int id;
    missingId: {
      // Lookup order decides which ID is reported: if btnAgree and ivLogo are both absent, only
      // btnAgree is named.
      id = R.id.btnAgree;
      AppCompatButton btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btnDisagree;
      Button btnDisagree = ViewBindings.findChildViewById(rootView, id);
      if (btnDisagree == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tvAgreementHint;
      TextView tvAgreementHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementHint == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvPermission;
      TextView tvPermission = ViewBindings.findChildViewById(rootView, id);
      if (tvPermission == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException at this cast.
      return new DialogPrivacyBinding((LinearLayout) rootView, btnAgree, btnDisagree, ivLogo,
          tvAgreementHint, tvContent, tvPermission);
    }
    // id holds the first ID not found, e.g. "com.melvonex.antling:id/tvPermission".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
