/*
 * Holds direct references to the check-version screen's root ConstraintLayout and twelve child
 * views, so callers skip repeated lookups. inflate builds the layout and hands it to bind. bind
 * finds every child by id in a fixed order and either returns a fully populated binding whose
 * fields never change or throws an exception naming the first id it could not find. Instances
 * share no state, and each one keeps only the views it was built from.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class ActivityCheckVersionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnUpgradeNow;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final ImageView tvBack;

  @NonNull
  public final TextView tvFileSize;

  @NonNull
  public final TextView tvNewVersionTip;

  @NonNull
  public final TextView tvReleaseDate;

  @NonNull
  public final TextView tvUpdateDesc;

  @NonNull
  public final TextView tvVersionName;

  @NonNull
  public final TextView tvViewMore;

  @NonNull
  public final TextView updateDescTitleTv;

  /**
   * Private, so instances come only from bind, which has already checked that none of these views
   * is null.
   */
  private ActivityCheckVersionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnUpgradeNow, @NonNull ImageView ivAppIcon,
      @NonNull TextView titleTv, @NonNull LinearLayout toolbar, @NonNull ImageView tvBack,
      @NonNull TextView tvFileSize, @NonNull TextView tvNewVersionTip,
      @NonNull TextView tvReleaseDate, @NonNull TextView tvUpdateDesc,
      @NonNull TextView tvVersionName, @NonNull TextView tvViewMore,
      @NonNull TextView updateDescTitleTv) {
    this.rootView = rootView;
    this.btnUpgradeNow = btnUpgradeNow;
    this.ivAppIcon = ivAppIcon;
    this.titleTv = titleTv;
    this.toolbar = toolbar;
    this.tvBack = tvBack;
    this.tvFileSize = tvFileSize;
    this.tvNewVersionTip = tvNewVersionTip;
    this.tvReleaseDate = tvReleaseDate;
    this.tvUpdateDesc = tvUpdateDesc;
    this.tvVersionName = tvVersionName;
    this.tvViewMore = tvViewMore;
    this.updateDescTitleTv = updateDescTitleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckVersionBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout params from parent
    // while attaching stays under this method's control. When attachToParent is true, parent must
    // be non-null or the addView call fails.
    View root = inflater.inflate(R.layout.activity_check_version, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckVersionBinding bind(@NonNull View rootView) {
    // id always holds the id currently being looked up, so after a break it names the view that
    // was missing.
    int id;
    // Any null lookup breaks out of this labeled block, and only a full set of twelve views
    // reaches the return inside it.
    missingId: {
      id = R.id.btnUpgradeNow;
      // findChildViewById is generic, so a view of another type under this id throws
      // ClassCastException at the assignment instead of returning null.
      AppCompatButton btnUpgradeNow = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgradeNow == null) {
        break missingId;
      }

      id = R.id.ivAppIcon;
      ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_back;
      ImageView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tvFileSize;
      TextView tvFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFileSize == null) {
        break missingId;
      }

      id = R.id.tvNewVersionTip;
      TextView tvNewVersionTip = ViewBindings.findChildViewById(rootView, id);
      if (tvNewVersionTip == null) {
        break missingId;
      }

      id = R.id.tvReleaseDate;
      TextView tvReleaseDate = ViewBindings.findChildViewById(rootView, id);
      if (tvReleaseDate == null) {
        break missingId;
      }

      id = R.id.tvUpdateDesc;
      TextView tvUpdateDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateDesc == null) {
        break missingId;
      }

      id = R.id.tvVersionName;
      TextView tvVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionName == null) {
        break missingId;
      }

      id = R.id.tvViewMore;
      TextView tvViewMore = ViewBindings.findChildViewById(rootView, id);
      if (tvViewMore == null) {
        break missingId;
      }

      id = R.id.update_desc_title_tv;
      TextView updateDescTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (updateDescTitleTv == null) {
        break missingId;
      }

      // The root cast assumes the layout's top view is a ConstraintLayout; any other type throws
      // ClassCastException here.
      return new ActivityCheckVersionBinding((ConstraintLayout) rootView, btnUpgradeNow, ivAppIcon,
          titleTv, toolbar, tvBack, tvFileSize, tvNewVersionTip, tvReleaseDate, tvUpdateDesc,
          tvVersionName, tvViewMore, updateDescTitleTv);
    }
    // getResourceName turns the numeric id into its package:type/name form, so a missing
    // tvViewMore, for instance, is reported by name rather than as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null makes a layout that lacks a required view fail at bind
    // time, not at its first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
