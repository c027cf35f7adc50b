/*
 * Holds one typed, non-null reference to each view that the activity_about layout exposes, filled
 * once through the protected constructor that subclasses call. The static inflate overloads either
 * attach the inflated tree to a parent or leave it detached. Every overload ends in
 * ViewDataBinding.inflateInternal with R.layout.activity_about. The overloads without a component
 * pass DataBindingUtil's default component. bind wraps a view that is already inflated instead of
 * inflating a new one.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvonex.antling.R;

/**
 * Binding for activity_about; the object returned by inflate and bind is the one
 * DataBindingUtil finds for that layout.
 */
public abstract class ActivityAboutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout llCheckAuthor;

  @NonNull
  public final LinearLayout llCheckUpdate;

  @NonNull
  public final TextView tvAppName;

  /**
   * Declared as an ImageView, so only image and view methods apply to it.
   */
  @NonNull
  public final ImageView tvBack;

  @NonNull
  public final TextView tvCheckUpdate;

  @NonNull
  public final TextView tvIcpLicense;

  @NonNull
  public final TextView tvPersonInfoCollect;

  @NonNull
  public final TextView tvPersonInfoManifest;

  @NonNull
  public final TextView tvPrivacyAgreement;

  @NonNull
  public final TextView tvServiceAgreement;

  @NonNull
  public final TextView tvSystemPermission;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final TextView updateTipsTv;

  /**
   * A plain View, so without a cast only view-level changes such as visibility apply to it.
   */
  @NonNull
  public final View viewNewVersionDot;

  /**
   * The three leading arguments go to ViewDataBinding unchanged. The views are stored as given, so
   * callers must pass them in exactly the order of this parameter list.
   */
  protected ActivityAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivLogo, LinearLayout llCheckAuthor, LinearLayout llCheckUpdate, TextView tvAppName,
      ImageView tvBack, TextView tvCheckUpdate, TextView tvIcpLicense, TextView tvPersonInfoCollect,
      TextView tvPersonInfoManifest, TextView tvPrivacyAgreement, TextView tvServiceAgreement,
      TextView tvSystemPermission, TextView tvTitle, TextView tvVersion, TextView updateTipsTv,
      View viewNewVersionDot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLogo = ivLogo;
    this.llCheckAuthor = llCheckAuthor;
    this.llCheckUpdate = llCheckUpdate;
    this.tvAppName = tvAppName;
    this.tvBack = tvBack;
    this.tvCheckUpdate = tvCheckUpdate;
    this.tvIcpLicense = tvIcpLicense;
    this.tvPersonInfoCollect = tvPersonInfoCollect;
    this.tvPersonInfoManifest = tvPersonInfoManifest;
    this.tvPrivacyAgreement = tvPrivacyAgreement;
    this.tvServiceAgreement = tvServiceAgreement;
    this.tvSystemPermission = tvSystemPermission;
    this.tvTitle = tvTitle;
    this.tvVersion = tvVersion;
    this.updateTipsTv = updateTipsTv;
    this.viewNewVersionDot = viewNewVersionDot;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever default component DataBindingUtil currently holds, which may be none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot reach the inflater unchanged. With true, the tree is added to root.
    // With false, root only resolves the layout parameters of the layout's top view.
    return ViewDataBinding.<ActivityAboutBinding>inflateInternal(inflater, R.layout.activity_about, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout parameters of the top view are not resolved against any
    // container, and the tree stays detached until the caller adds it.
    return ViewDataBinding.<ActivityAboutBinding>inflateInternal(inflater, R.layout.activity_about, null, false, component);
  }

  public static ActivityAboutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAboutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Checking that the view came from activity_about is left to ViewDataBinding.bind; this cast
    // only narrows its return type.
    return (ActivityAboutBinding)bind(component, view, R.layout.activity_about);
  }
}
