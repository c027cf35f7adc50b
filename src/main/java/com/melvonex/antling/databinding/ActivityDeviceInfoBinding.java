/*
 * Declares the typed view fields of the device-info layout on top of ViewDataBinding. It offers
 * static inflate and bind entry points, each of which routes to ViewDataBinding's helpers with
 * R.layout.activity_device_info. Overloads without a component argument fill in DataBindingUtil's
 * default component. A concrete subclass supplies the six views through the protected constructor.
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

public abstract class ActivityDeviceInfoBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleTv;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final ImageView tvBack;

  @NonNull
  public final TextView tvBluetoothName;

  @NonNull
  public final TextView tvFirmwareVersion;

  @NonNull
  public final TextView tvMacAddress;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observable fields it tracks, and the
   * six views are stored in the order the subclass passes them.
   */
  protected ActivityDeviceInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleTv, LinearLayout toolbar, ImageView tvBack, TextView tvBluetoothName,
      TextView tvFirmwareVersion, TextView tvMacAddress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleTv = titleTv;
    this.toolbar = toolbar;
    this.tvBack = tvBack;
    this.tvBluetoothName = tvBluetoothName;
    this.tvFirmwareVersion = tvFirmwareVersion;
    this.tvMacAddress = tvMacAddress;
  }

  @NonNull
  public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout for this id and returns the binding made for it,
    // attaching to root only when attachToRoot is true.
    return ViewDataBinding.<ActivityDeviceInfoBinding>inflateInternal(inflater, R.layout.activity_device_info, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attach false means the result carries no container layout params and is
    // left detached.
    return ViewDataBinding.<ActivityDeviceInfoBinding>inflateInternal(inflater, R.layout.activity_device_info, null, false, component);
  }

  @NonNull
  public static ActivityDeviceInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeviceInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is passed so the base bind resolves the binding belonging to
    // activity_device_info for this view.
    return (ActivityDeviceInfoBinding)bind(component, view, R.layout.activity_device_info);
  }
}
