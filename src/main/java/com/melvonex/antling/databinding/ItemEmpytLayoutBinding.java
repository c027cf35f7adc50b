/*
 * Binds the empty-state layout, a ConstraintLayout root holding one image view and one text view,
 * to typed fields. inflate creates the view tree and hands it to bind. bind checks for the image
 * first and then the text, and throws with the resource name of whichever is missing first.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class ItemEmpytLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView itemEmptyIv;

  @NonNull
  public final TextView itemEmptyTv;

  private ItemEmpytLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView itemEmptyIv, @NonNull TextView itemEmptyTv) {
    this.rootView = rootView;
    this.itemEmptyIv = itemEmptyIv;
    this.itemEmptyTv = itemEmptyTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEmpytLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEmpytLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The one-argument inflate passes a null parent here, so in that case the root gets no
    // parent-derived layout params.
    View root = inflater.inflate(R.layout.item_empyt_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEmpytLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so that breaking out leaves it naming the failed view; if
    // both views are missing, only item_empty_iv is reported.
    missingId: {
      id = R.id.item_empty_iv;
      ImageView itemEmptyIv = ViewBindings.findChildViewById(rootView, id);
      if (itemEmptyIv == null) {
        break missingId;
      }

      id = R.id.item_empty_tv;
      TextView itemEmptyTv = ViewBindings.findChildViewById(rootView, id);
      if (itemEmptyTv == null) {
        break missingId;
      }

      // The root is cast without a check, so bind expects a ConstraintLayout root view.
      return new ItemEmpytLayoutBinding((ConstraintLayout) rootView, itemEmptyIv, itemEmptyTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
