/*
 * Abstract data-binding holder for the voice tone setting screen: a title bar with a back icon and
 * a title, above a RecyclerView list. Every inflate and bind overload goes through ViewDataBinding
 * with this layout's id, and the data-binding library creates the concrete subclass that fills
 * these fields. The overloads that take no component pass DataBindingUtil's default component.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonex.antling.R;

public abstract class ActivityVoiceToneSettingBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rvVoiceToneList;

  @NonNull
  public final TextView tvTitle;

  /**
   * _localFieldCount goes to the ViewDataBinding base, which uses it for observable fields; the
   * four view references are stored as given.
   */
  protected ActivityVoiceToneSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clTitleBar, ImageView ivBack,
      RecyclerView rvVoiceToneList, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clTitleBar = clTitleBar;
    this.ivBack = ivBack;
    this.rvVoiceToneList = rvVoiceToneList;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ActivityVoiceToneSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVoiceToneSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and binds it in one step; root lends layout params and
    // is attached to only when attachToRoot is true.
    return ViewDataBinding.<ActivityVoiceToneSettingBinding>inflateInternal(inflater, R.layout.activity_voice_tone_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVoiceToneSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVoiceToneSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the inflated root is left unattached and gets no parent layout params.
    return ViewDataBinding.<ActivityVoiceToneSettingBinding>inflateInternal(inflater, R.layout.activity_voice_tone_setting, null, false, component);
  }

  public static ActivityVoiceToneSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVoiceToneSettingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id decides which binding class the library creates for view, and the result is
    // cast to this type.
    return (ActivityVoiceToneSettingBinding)bind(component, view, R.layout.activity_voice_tone_setting);
  }
}
