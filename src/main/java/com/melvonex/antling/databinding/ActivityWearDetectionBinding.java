/*
 * Abstract data-binding holder for the wear detection screen: a toolbar LinearLayout with a back
 * ImageView and a title TextView, plus an IOSSwitchView switch. The inflate and bind overloads
 * resolve the layout through ViewDataBinding, and ActivityWearDetectionBindingImpl is the subclass
 * that fills these four fields from its bindings array.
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
import com.melvonex.antling.view.IOSSwitchView;

public abstract class ActivityWearDetectionBinding extends ViewDataBinding {
  @NonNull
  public final IOSSwitchView switchWearDetection;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final ImageView tvBack;

  /**
   * switchWearDetection, titleTv, toolbar and tvBack arrive in this order from
   * ActivityWearDetectionBindingImpl, which takes them from slots 4, 3, 1 and 2 of its bindings
   * array.
   */
  protected ActivityWearDetectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      IOSSwitchView switchWearDetection, TextView titleTv, LinearLayout toolbar, ImageView tvBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.switchWearDetection = switchWearDetection;
    this.titleTv = titleTv;
    this.toolbar = toolbar;
    this.tvBack = tvBack;
  }

  @NonNull
  public static ActivityWearDetectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWearDetectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityWearDetectionBinding>inflateInternal(inflater, R.layout.activity_wear_detection, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWearDetectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWearDetectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root is left unattached and gets no parent layout params.
    return ViewDataBinding.<ActivityWearDetectionBinding>inflateInternal(inflater, R.layout.activity_wear_detection, null, false, component);
  }

  public static ActivityWearDetectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWearDetectionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id decides which binding class the library creates for view, and the result is
    // cast to this type.
    return (ActivityWearDetectionBinding)bind(component, view, R.layout.activity_wear_detection);
  }
}
