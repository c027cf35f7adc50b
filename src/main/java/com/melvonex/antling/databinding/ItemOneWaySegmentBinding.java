/*
 * Binds the item_one_way_segment layout, which has a LinearLayout root, to three TextViews found
 * by id: source, target and time. inflate creates the tree and hands it to bind. bind builds the
 * binding only after all three lookups return a view. If any lookup fails, bind throws
 * NullPointerException that names the missing id.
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
 * - Layout: R.layout.item_one_way_segment
 * - Package: com.melvonex.antling.databinding
 */
public final class ItemOneWaySegmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView oneWaySegSource;

  @NonNull
  public final TextView oneWaySegTarget;

  @NonNull
  public final TextView oneWaySegTime;

  /**
   * Reachable only from bind, so every field holds a view that was found.
   */
  private ItemOneWaySegmentBinding(@NonNull LinearLayout rootView,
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
  public static ItemOneWaySegmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot resolve the root's layout parameters against a
    // container, so the item is created detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOneWaySegmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is false here even when a parent is given; the parent only supplies layout
    // parameters until the explicit addView call.
    View root = inflater.inflate(R.layout.item_one_way_segment, parent, false);
    if (attachToParent) {
      // A true flag with a null parent fails at addView with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOneWaySegmentBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // The lookups run in the order source, target, time. A missing source is reported even if the
    // other two views are also absent.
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

      // ClassCastException follows if the inflated root is some other ViewGroup rather than a
      // LinearLayout.
      return new ItemOneWaySegmentBinding((LinearLayout) rootView, oneWaySegSource, oneWaySegTarget,
          oneWaySegTime);
    }
    // For example, if only one_way_seg_time is missing, the first two lookups succeed, id ends as
    // R.id.one_way_seg_time, and that id's resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
