/*
 * Exposes the 26 id-tagged views of the background permission layout as public final fields for
 * callers to configure. The class is abstract: a subclass constructor supplies the views, and
 * ActivityBackgroundPermissionBindingImpl does so from its slot array. Callers get an instance
 * through the static inflate and bind methods. The overloads without a component argument add
 * DataBindingUtil's default component and forward to the deprecated ones, which pass
 * R.layout.activity_background_permission to the library.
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

public abstract class ActivityBackgroundPermissionBinding extends ViewDataBinding {
  @NonNull
  public final TextView backgroundLockDescTv;

  @NonNull
  public final TextView backgroundLockTitleTv;

  @NonNull
  public final TextView backgroundRunningDescTv;

  @NonNull
  public final TextView backgroundRunningTitleTv;

  @NonNull
  public final TextView batteryOptimizationDescTv;

  @NonNull
  public final TextView batteryOptimizationTitleTv;

  /**
   * The btn fields are plain TextViews, not Button widgets, so only TextView and View methods such
   * as setOnClickListener apply to them.
   */
  @NonNull
  public final TextView btnBackgroundRunning;

  @NonNull
  public final TextView btnBackgroundRunningEn;

  @NonNull
  public final TextView btnBatteryOptimization;

  @NonNull
  public final TextView btnBatteryOptimizationEn;

  @NonNull
  public final TextView descTv;

  @NonNull
  public final ImageView imgBackgroundRunningRight;

  @NonNull
  public final ImageView imgBatteryOptimizationRight;

  @NonNull
  public final ImageView ivAutoStartStep1Image;

  @NonNull
  public final ImageView ivAutoStartStep2Image;

  @NonNull
  public final ImageView ivBackgroundLockStep1Image;

  @NonNull
  public final ImageView ivBackgroundLockStep2Image;

  @NonNull
  public final LinearLayout llBackgroundRunning;

  @NonNull
  public final LinearLayout llBatteryOptimization;

  @NonNull
  public final TextView titleTv;

  /**
   * Typed as LinearLayout, matching the view the subclass casts from slot 1.
   */
  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final TextView tvAutoStartStep1;

  @NonNull
  public final TextView tvAutoStartStep2;

  /**
   * Despite its prefix this is an ImageView, so TextView methods such as setText are not available
   * on it.
   */
  @NonNull
  public final ImageView tvBack;

  @NonNull
  public final TextView tvBackgroundLockStep1;

  @NonNull
  public final TextView tvBackgroundLockStep2;

  /**
   * Parameters follow the fields' alphabetical order, not the layout order. A subclass must pass
   * its views in exactly this order: many share a type, so a swap would still compile but store
   * the wrong view in a field.
   */
  protected ActivityBackgroundPermissionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView backgroundLockDescTv, TextView backgroundLockTitleTv,
      TextView backgroundRunningDescTv, TextView backgroundRunningTitleTv,
      TextView batteryOptimizationDescTv, TextView batteryOptimizationTitleTv,
      TextView btnBackgroundRunning, TextView btnBackgroundRunningEn,
      TextView btnBatteryOptimization, TextView btnBatteryOptimizationEn, TextView descTv,
      ImageView imgBackgroundRunningRight, ImageView imgBatteryOptimizationRight,
      ImageView ivAutoStartStep1Image, ImageView ivAutoStartStep2Image,
      ImageView ivBackgroundLockStep1Image, ImageView ivBackgroundLockStep2Image,
      LinearLayout llBackgroundRunning, LinearLayout llBatteryOptimization, TextView titleTv,
      LinearLayout toolbar, TextView tvAutoStartStep1, TextView tvAutoStartStep2, ImageView tvBack,
      TextView tvBackgroundLockStep1, TextView tvBackgroundLockStep2) {
    // _localFieldCount is the number of observable fields the base class watches;
    // ActivityBackgroundPermissionBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundLockDescTv = backgroundLockDescTv;
    this.backgroundLockTitleTv = backgroundLockTitleTv;
    this.backgroundRunningDescTv = backgroundRunningDescTv;
    this.backgroundRunningTitleTv = backgroundRunningTitleTv;
    this.batteryOptimizationDescTv = batteryOptimizationDescTv;
    this.batteryOptimizationTitleTv = batteryOptimizationTitleTv;
    this.btnBackgroundRunning = btnBackgroundRunning;
    this.btnBackgroundRunningEn = btnBackgroundRunningEn;
    this.btnBatteryOptimization = btnBatteryOptimization;
    this.btnBatteryOptimizationEn = btnBatteryOptimizationEn;
    this.descTv = descTv;
    this.imgBackgroundRunningRight = imgBackgroundRunningRight;
    this.imgBatteryOptimizationRight = imgBatteryOptimizationRight;
    this.ivAutoStartStep1Image = ivAutoStartStep1Image;
    this.ivAutoStartStep2Image = ivAutoStartStep2Image;
    this.ivBackgroundLockStep1Image = ivBackgroundLockStep1Image;
    this.ivBackgroundLockStep2Image = ivBackgroundLockStep2Image;
    this.llBackgroundRunning = llBackgroundRunning;
    this.llBatteryOptimization = llBatteryOptimization;
    this.titleTv = titleTv;
    this.toolbar = toolbar;
    this.tvAutoStartStep1 = tvAutoStartStep1;
    this.tvAutoStartStep2 = tvAutoStartStep2;
    this.tvBack = tvBack;
    this.tvBackgroundLockStep1 = tvBackgroundLockStep1;
    this.tvBackgroundLockStep2 = tvBackgroundLockStep2;
  }

  /**
   * Adds the default component and defers to the four-argument overload; with attachToRoot true
   * the new root is added to root.
   */
  @NonNull
  public static ActivityBackgroundPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBackgroundPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityBackgroundPermissionBinding>inflateInternal(inflater, R.layout.activity_background_permission, root, attachToRoot, component);
  }

  /**
   * Inflates with no container and no attachment, again using the default component.
   */
  @NonNull
  public static ActivityBackgroundPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBackgroundPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityBackgroundPermissionBinding>inflateInternal(inflater, R.layout.activity_background_permission, null, false, component);
  }

  public static ActivityBackgroundPermissionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBackgroundPermissionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The library returns a general binding for this layout id, and the cast narrows it to this
    // type.
    return (ActivityBackgroundPermissionBinding)bind(component, view, R.layout.activity_background_permission);
  }
}
