/*
 * Binds the Bluetooth-settings prompt dialog: an open button text, a close icon and a title over a
 * LinearLayout root. inflate produces the tree and passes it to bind. bind resolves btnOpen,
 * ivClose and tvTitle in that order and stops at the first missing one. The constructor is private
 * and reached only after those checks, so a returned binding never holds a null view.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class DialogOpenBluetoothSetBinding implements ViewBinding {
  /**
   * The same object that bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnOpen;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvTitle;

  private DialogOpenBluetoothSetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnOpen, @NonNull ImageView ivClose, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnOpen = btnOpen;
    this.ivClose = ivClose;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOpenBluetoothSetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so nothing is attached and no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOpenBluetoothSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached here so the returned view is the layout root and not parent.
    View root = inflater.inflate(R.layout.dialog_open_bluetooth_set, parent, false);
    if (attachToParent) {
      // parent must not be null in this branch.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOpenBluetoothSetBinding bind(@NonNull View rootView) {
    // The first required view that is missing breaks out and its ID is reported.
    int id;
    missingId: {
      id = R.id.btnOpen;
      TextView btnOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnOpen == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a LinearLayout.
      return new DialogOpenBluetoothSetBinding((LinearLayout) rootView, btnOpen, ivClose, tvTitle);
    }
    // Yields the full resource name, e.g. "com.melvonex.antling:id/tvTitle".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
