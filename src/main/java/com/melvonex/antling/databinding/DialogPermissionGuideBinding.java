/*
 * Binds the permission guide dialog: a cancel text, a confirm button, a LinearLayout for
 * permission items and a title, over a LinearLayout root. The inflate overloads end in bind. bind
 * looks up the four child views in order and throws NullPointerException naming the first ID not
 * found, so instances exist only with every view present.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class DialogPermissionGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final AppCompatButton btnConfirm;

  /**
   * Container exposed as the layout declares it; this class neither adds nor removes its children.
   */
  @NonNull
  public final LinearLayout llPermissionItems;

  @NonNull
  public final TextView tvPermissionTitle;

  /**
   * Private; only bind calls it, after its null checks.
   */
  private DialogPermissionGuideBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCancel, @NonNull AppCompatButton btnConfirm,
      @NonNull LinearLayout llPermissionItems, @NonNull TextView tvPermissionTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.llPermissionItems = llPermissionItems;
    this.tvPermissionTitle = tvPermissionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPermissionGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPermissionGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root; a non-null parent only
    // provides layout params.
    View root = inflater.inflate(R.layout.dialog_permission_guide, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPermissionGuideBinding bind(@NonNull View rootView) {
    // The first required view that is missing breaks out and its ID is reported.
    int id;
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      AppCompatButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.llPermissionItems;
      LinearLayout llPermissionItems = ViewBindings.findChildViewById(rootView, id);
      if (llPermissionItems == null) {
        break missingId;
      }

      id = R.id.tvPermissionTitle;
      TextView tvPermissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException at this cast.
      return new DialogPermissionGuideBinding((LinearLayout) rootView, btnCancel, btnConfirm,
          llPermissionItems, tvPermissionTitle);
    }
    // id still holds the ID whose lookup failed. For example, if the first three views were found,
    // it holds R.id.tvPermissionTitle, and getResourceName turns that into its package:type/name
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
