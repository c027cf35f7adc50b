/*
 * Binds the item_recent_capture layout, whose root is a FrameLayout, to a date TextView and an
 * ImageView. inflate produces the tree and passes it to bind. bind looks up both ids before it
 * builds the binding, so a missing view fails at bind time rather than at later use.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

/**
 * - Kind: ViewBinding
 * - Layout: R.layout.item_recent_capture
 * - Package: com.melvonex.antling.databinding
 */
public final class ItemRecentCaptureBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView itemImageDate;

  @NonNull
  public final ImageView itemImageView;

  /**
   * Only bind calls this, after confirming both child views exist.
   */
  private ItemRecentCaptureBinding(@NonNull FrameLayout rootView, @NonNull TextView itemImageDate,
      @NonNull ImageView itemImageView) {
    this.rootView = rootView;
    this.itemImageDate = itemImageDate;
    this.itemImageView = itemImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecentCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters from the layout are not applied against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecentCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root here; attaching is left to the check below.
    View root = inflater.inflate(R.layout.item_recent_capture, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecentCaptureBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // item_image_date is checked first. If it is absent, item_image_view is never searched and
      // the error names item_image_date.
      id = R.id.item_image_date;
      TextView itemImageDate = ViewBindings.findChildViewById(rootView, id);
      if (itemImageDate == null) {
        break missingId;
      }

      id = R.id.item_image_view;
      ImageView itemImageView = ViewBindings.findChildViewById(rootView, id);
      if (itemImageView == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a FrameLayout; any other root throws
      // ClassCastException.
      return new ItemRecentCaptureBinding((FrameLayout) rootView, itemImageDate, itemImageView);
    }
    // Only reached through a break, with id holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
