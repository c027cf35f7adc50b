/*
 * Binds the item_one_way_segment_copy layout, whose root is a LinearLayout, to three TextViews
 * with the ids one_way_seg_source, one_way_seg_target and one_way_seg_time. Both inflate overloads
 * inflate the tree without attaching it, add it to the parent if asked, then pass it to bind. bind
 * resolves the three ids in order and either returns a fully filled binding or throws.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

/**
 * - Kind: ViewBinding
 * - Layout: R.layout.item_one_way_segment_copy
 * - Package: com.melvonex.antling.databinding
 */
public final class ItemOneWaySegmentCopyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView oneWaySegSource;

  @NonNull
  public final TextView oneWaySegTarget;

  @NonNull
  public final TextView oneWaySegTime;

  /**
   * Private constructor; bind is the only path that creates an instance, once all three lookups
   * are non-null.
   */
  private ItemOneWaySegmentCopyBinding(@NonNull LinearLayout rootView,
      @NonNull TextView oneWaySegSource, @NonNull TextView oneWaySegTarget,
      @NonNull TextView oneWaySegTime) {
    this.rootView = rootView;
    this.oneWaySegSource = oneWaySegSource;
    this.oneWaySegTarget = oneWaySegTarget;
    this.oneWaySegTime = oneWaySegTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOneWaySegmentCopyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller is responsible for adding
    // getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOneWaySegmentCopyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here only shapes the root's layout parameters; the false flag keeps the
    // inflater from adding it.
    View root = inflater.inflate(R.layout.item_one_way_segment_copy, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOneWaySegmentCopyBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // The return inside the block is the only success exit; every break skips it and falls through
    // to the throw.
    missingId: {
      id = R.id.one_way_seg_source;
      TextView oneWaySegSource = ViewBindings.findChildViewById(rootView, id);
      if (oneWaySegSource == null) {
        break missingId;
      }

      id = R.id.one_way_seg_target;
      TextView oneWaySegTarget = ViewBindings.findChildViewById(rootView, id);
      if (oneWaySegTarget == null) {
        break missingId;
      }

      id = R.id.one_way_seg_time;
      TextView oneWaySegTime = ViewBindings.findChildViewById(rootView, id);
      if (oneWaySegTime == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ItemOneWaySegmentCopyBinding((LinearLayout) rootView, oneWaySegSource,
          oneWaySegTarget, oneWaySegTime);
    }
    // Because id is overwritten before each lookup, it names the first absent view. A missing
    // one_way_seg_target reports that id and leaves one_way_seg_time unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
