/*
 * Binds the item_recent_capture_placeholder layout, whose root is a LinearLayout, to typed fields.
 * One field, itemEmptyViewLayout, is the root view itself. The other three, an ImageView and two
 * TextViews, are found by id. inflate builds the tree and passes it to bind, which performs the
 * three lookups in order and throws on the first one that finds nothing.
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

/**
 * - Kind: ViewBinding
 * - Layout: R.layout.item_recent_capture_placeholder
 * - Package: com.melvonex.antling.databinding
 */
public final class ItemRecentCapturePlaceholderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same object that getRoot returns, because bind assigns the root view to it directly.
   */
  @NonNull
  public final LinearLayout itemEmptyViewLayout;

  @NonNull
  public final ImageView itemImageView;

  @NonNull
  public final TextView tvEmptyHint;

  @NonNull
  public final TextView tvEmptySubhint;

  /**
   * Private; instances are made only by bind, once all three lookups have succeeded.
   */
  private ItemRecentCapturePlaceholderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemEmptyViewLayout, @NonNull ImageView itemImageView,
      @NonNull TextView tvEmptyHint, @NonNull TextView tvEmptySubhint) {
    this.rootView = rootView;
    this.itemEmptyViewLayout = itemEmptyViewLayout;
    this.itemImageView = itemImageView;
    this.tvEmptyHint = tvEmptyHint;
    this.tvEmptySubhint = tvEmptySubhint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecentCapturePlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the layout's root parameters are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecentCapturePlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets the explicit addView below decide whether the root joins
    // parent.
    View root = inflater.inflate(R.layout.item_recent_capture_placeholder, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecentCapturePlaceholderBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before any missing id can be reported. No id is searched for this
      // field, so it can never appear in the missing-view message.
      LinearLayout itemEmptyViewLayout = (LinearLayout) rootView;

      // id is first assigned here; every break comes after this assignment, so the throw below
      // always has a value to report.
      id = R.id.item_image_view;
      ImageView itemImageView = ViewBindings.findChildViewById(rootView, id);
      if (itemImageView == null) {
        break missingId;
      }

      id = R.id.tv_empty_hint;
      TextView tvEmptyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyHint == null) {
        break missingId;
      }

      id = R.id.tv_empty_subhint;
      TextView tvEmptySubhint = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptySubhint == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as itemEmptyViewLayout.
      return new ItemRecentCapturePlaceholderBinding((LinearLayout) rootView, itemEmptyViewLayout,
          itemImageView, tvEmptyHint, tvEmptySubhint);
    }
    // For example, if tv_empty_hint is absent, id holds R.id.tv_empty_hint and tv_empty_subhint is
    // not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
