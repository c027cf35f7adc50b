/*
 * Wraps the feedback image add tile layout, a FrameLayout root with a single text view. inflate
 * builds the view tree, and bind resolves tvAddSign from it, throwing a NullPointerException with
 * the resource name if that view is absent.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class ItemFeedbackImageAddBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvAddSign;

  private ItemFeedbackImageAddBinding(@NonNull FrameLayout rootView, @NonNull TextView tvAddSign) {
    this.rootView = rootView;
    this.tvAddSign = tvAddSign;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedbackImageAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedbackImageAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_feedback_image_add, parent, false);
    // Attaching here rather than in the inflater keeps the returned root as the tile itself;
    // parent must be non-null in this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedbackImageAddBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_add_sign;
      // findChildViewById searches beneath rootView rather than rootView itself, so the ID must be
      // on a descendant of the root.
      TextView tvAddSign = ViewBindings.findChildViewById(rootView, id);
      if (tvAddSign == null) {
        break missingId;
      }

      // With one required child, the labeled block has a single exit; the unchecked cast assumes a
      // FrameLayout root.
      return new ItemFeedbackImageAddBinding((FrameLayout) rootView, tvAddSign);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
