/*
 * Declares the data-binding holder for the fragment_mine layout, exposing its views as public
 * final fields. Unlike the album binding it declares no variable, so there is no setter or getter,
 * only views. A concrete subclass passes each view into the protected constructor; callers get
 * instances from the static inflate and bind methods, whose short overloads add DataBindingUtil's
 * default component before handing off to ViewDataBinding for R.layout.fragment_mine.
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

public abstract class FragmentMineBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAvatarIcon;

  @NonNull
  public final ImageView ivBattery;

  @NonNull
  public final ImageView ivConnectStatus;

  @NonNull
  public final LinearLayout llAbout;

  @NonNull
  public final LinearLayout llAccountSecurity;

  @NonNull
  public final LinearLayout llBackgroundPermission;

  @NonNull
  public final LinearLayout llFeedback;

  @NonNull
  public final LinearLayout llGlassesSettings;

  @NonNull
  public final LinearLayout mainLlRoot;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvAccountSecurity;

  @NonNull
  public final TextView tvBackgroundPermission;

  @NonNull
  public final TextView tvBatteryStatus;

  @NonNull
  public final TextView tvConnectionStatus;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvGlassesSettings;

  @NonNull
  public final TextView tvMyDeviceTitle;

  /**
   * Typed as a plain View, so only View methods are reachable without a cast.
   */
  @NonNull
  public final View viewTag1;

  /**
   * Protected: a subclass supplies the views in parameter order, and _localFieldCount goes to the
   * base class as the number of observable fields it tracks.
   */
  protected FragmentMineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAvatarIcon, ImageView ivBattery, ImageView ivConnectStatus, LinearLayout llAbout,
      LinearLayout llAccountSecurity, LinearLayout llBackgroundPermission, LinearLayout llFeedback,
      LinearLayout llGlassesSettings, LinearLayout mainLlRoot, TextView tvAbout,
      TextView tvAccountSecurity, TextView tvBackgroundPermission, TextView tvBatteryStatus,
      TextView tvConnectionStatus, TextView tvDeviceName, TextView tvFeedback,
      TextView tvGlassesSettings, TextView tvMyDeviceTitle, View viewTag1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatarIcon = ivAvatarIcon;
    this.ivBattery = ivBattery;
    this.ivConnectStatus = ivConnectStatus;
    this.llAbout = llAbout;
    this.llAccountSecurity = llAccountSecurity;
    this.llBackgroundPermission = llBackgroundPermission;
    this.llFeedback = llFeedback;
    this.llGlassesSettings = llGlassesSettings;
    this.mainLlRoot = mainLlRoot;
    this.tvAbout = tvAbout;
    this.tvAccountSecurity = tvAccountSecurity;
    this.tvBackgroundPermission = tvBackgroundPermission;
    this.tvBatteryStatus = tvBatteryStatus;
    this.tvConnectionStatus = tvConnectionStatus;
    this.tvDeviceName = tvDeviceName;
    this.tvFeedback = tvFeedback;
    this.tvGlassesSettings = tvGlassesSettings;
    this.tvMyDeviceTitle = tvMyDeviceTitle;
    this.viewTag1 = viewTag1;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and defers to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_mine into root, attaching the result only when
    // attachToRoot is true, and returns its binding.
    return ViewDataBinding.<FragmentMineBinding>inflateInternal(inflater, R.layout.fragment_mine, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment; the caller adds getRoot() to a view tree itself.
    return ViewDataBinding.<FragmentMineBinding>inflateInternal(inflater, R.layout.fragment_mine, null, false, component);
  }

  public static FragmentMineBinding bind(@NonNull View view) {
    // Binds an already inflated view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMineBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the layout id passed being fragment_mine, so the base class builds a
    // binding of this type.
    return (FragmentMineBinding)bind(component, view, R.layout.fragment_mine);
  }
}
