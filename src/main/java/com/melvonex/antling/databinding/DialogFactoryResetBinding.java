/*
 * Binds the views of the factory reset dialog layout to typed fields so callers can reach them
 * without lookups. Callers either inflate the layout through inflate, which then hands the new
 * tree to bind, or they pass an already inflated tree to bind directly. bind looks up the seven
 * required child views by ID in a fixed order and stops at the first one that is absent. The
 * constructor is private and reached only after those checks, so a constructed instance always
 * holds every view. The instance keeps only these references and no other state.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class DialogFactoryResetBinding implements ViewBinding {
  /**
   * Root of the inflated tree: the same view that bind received, cast to LinearLayout and exposed
   * only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final AppCompatButton btnConfirm;

  @NonNull
  public final ImageView imageClearSD;

  @NonNull
  public final RelativeLayout rlClearSD;

  @NonNull
  public final TextView tvClearSD;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private DialogFactoryResetBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull AppCompatButton btnConfirm, @NonNull ImageView imageClearSD,
      @NonNull RelativeLayout rlClearSD, @NonNull TextView tvClearSD, @NonNull TextView tvMessage,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.imageClearSD = imageClearSD;
    this.rlClearSD = rlClearSD;
    this.tvClearSD = tvClearSD;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFactoryResetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFactoryResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so parent is used only to build the root's
    // layout params. Attaching happens below by hand, so bind always receives the layout's own
    // root rather than parent.
    View root = inflater.inflate(R.layout.dialog_factory_reset, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFactoryResetBinding bind(@NonNull View rootView) {
    // The first required view that is missing breaks out and its ID is reported.
    int id;
    missingId: {
      id = R.id.btnCancel;
      // btnCancel is checked first, so if several views are missing the error names btnCancel
      // before any later ID.
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      AppCompatButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.imageClearSD;
      ImageView imageClearSD = ViewBindings.findChildViewById(rootView, id);
      if (imageClearSD == null) {
        break missingId;
      }

      id = R.id.rlClearSD;
      RelativeLayout rlClearSD = ViewBindings.findChildViewById(rootView, id);
      if (rlClearSD == null) {
        break missingId;
      }

      id = R.id.tvClearSD;
      TextView tvClearSD = ViewBindings.findChildViewById(rootView, id);
      if (tvClearSD == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new DialogFactoryResetBinding((LinearLayout) rootView, btnCancel, btnConfirm,
          imageClearSD, rlClearSD, tvClearSD, tvMessage, tvTitle);
    }
    // getResourceName gives the "package:type/name" form, e.g. "com.melvonex.antling:id/tvTitle".
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so a layout lacking one of these IDs fails at bind time instead of
    // leaving a null field behind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
