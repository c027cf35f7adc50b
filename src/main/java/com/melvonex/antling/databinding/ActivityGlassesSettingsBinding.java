/*
 * Declares typed handles for the id-bearing views of the glasses settings layout, together with
 * the static inflate and bind entry points for it. The inflate overloads create the view tree
 * through ViewDataBinding.inflateInternal with R.layout.activity_glasses_settings. The bind
 * overloads wrap a tree that is already inflated. The forms without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated forms that take one, and the protected
 * constructor only stores the views its subclass has looked up.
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
 * Binding for activity_glasses_settings; the object returned by inflate and bind is the one
 * DataBindingUtil finds for that layout.
 */
public abstract class ActivityGlassesSettingsBinding extends ViewDataBinding {
  /**
   * Each handle is final and is set once in the constructor from the view the subclass passes in.
   */
  @NonNull
  public final TextView factoryResetTv;

  @NonNull
  public final LinearLayout firmwareCheckUpdate;

  @NonNull
  public final TextView firmwareUpgradeTv;

  @NonNull
  public final TextView firmwareVersionTv;

  @NonNull
  public final LinearLayout gestureSetting;

  @NonNull
  public final TextView gestureSettingsTv;

  @NonNull
  public final LinearLayout glassesSettingGuide;

  @NonNull
  public final LinearLayout glassesSettingUnbind;

  @NonNull
  public final LinearLayout llDeviceInfo;

  @NonNull
  public final LinearLayout llWearDetection;

  @NonNull
  public final TextView macAddressTv;

  @NonNull
  public final TextView macAddressValueTv;

  @NonNull
  public final TextView newbieGuideTv;

  @NonNull
  public final LinearLayout recoverSetting;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final ImageView tvBack;

  @NonNull
  public final TextView tvDeviceInfo;

  @NonNull
  public final TextView tvWearDetection;

  @NonNull
  public final TextView unbindTv;

  /**
   * Parameters follow alphabetical field order; a subclass must pass views in that order, because
   * same-typed views swapped would compile and end up in the wrong fields.
   */
  protected ActivityGlassesSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView factoryResetTv, LinearLayout firmwareCheckUpdate,
      TextView firmwareUpgradeTv, TextView firmwareVersionTv, LinearLayout gestureSetting,
      TextView gestureSettingsTv, LinearLayout glassesSettingGuide,
      LinearLayout glassesSettingUnbind, LinearLayout llDeviceInfo, LinearLayout llWearDetection,
      TextView macAddressTv, TextView macAddressValueTv, TextView newbieGuideTv,
      LinearLayout recoverSetting, TextView titleTv, ImageView tvBack, TextView tvDeviceInfo,
      TextView tvWearDetection, TextView unbindTv) {
    // _localFieldCount tells the base class how many observed-field slots to keep for this
    // binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.factoryResetTv = factoryResetTv;
    this.firmwareCheckUpdate = firmwareCheckUpdate;
    this.firmwareUpgradeTv = firmwareUpgradeTv;
    this.firmwareVersionTv = firmwareVersionTv;
    this.gestureSetting = gestureSetting;
    this.gestureSettingsTv = gestureSettingsTv;
    this.glassesSettingGuide = glassesSettingGuide;
    this.glassesSettingUnbind = glassesSettingUnbind;
    this.llDeviceInfo = llDeviceInfo;
    this.llWearDetection = llWearDetection;
    this.macAddressTv = macAddressTv;
    this.macAddressValueTv = macAddressValueTv;
    this.newbieGuideTv = newbieGuideTv;
    this.recoverSetting = recoverSetting;
    this.titleTv = titleTv;
    this.tvBack = tvBack;
    this.tvDeviceInfo = tvDeviceInfo;
    this.tvWearDetection = tvWearDetection;
    this.unbindTv = unbindTv;
  }

  /**
   * attachToRoot decides whether the inflated root is added to the given parent; with false, the
   * parent only supplies layout parameters.
   */
  @NonNull
  public static ActivityGlassesSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGlassesSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id tells inflateInternal which layout to inflate, and the result is typed as this
    // class.
    return ViewDataBinding.<ActivityGlassesSettingsBinding>inflateInternal(inflater, R.layout.activity_glasses_settings, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityGlassesSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGlassesSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the root comes back detached and the caller must place it.
    return ViewDataBinding.<ActivityGlassesSettingsBinding>inflateInternal(inflater, R.layout.activity_glasses_settings, null, false, component);
  }

  /**
   * Wraps a tree already inflated from activity_glasses_settings, using the default component.
   */
  public static ActivityGlassesSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGlassesSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns a ViewDataBinding for this layout id, so the result is downcast to
    // this class.
    return (ActivityGlassesSettingsBinding)bind(component, view, R.layout.activity_glasses_settings);
  }
}
