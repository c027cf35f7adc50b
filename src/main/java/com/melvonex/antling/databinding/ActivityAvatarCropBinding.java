/*
 * Declares typed fields for the four views of the avatar crop layout, on top of the data binding
 * base class. Every inflate and bind overload that takes no component forwards to its deprecated
 * twin with DataBindingUtil's default component. Those twins hand R.layout.activity_avatar_crop to
 * the library's inflateInternal or bind, which build the concrete instance.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvonex.antling.R;
import com.melvonex.antling.view.CircleCropView;

public abstract class ActivityAvatarCropBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnComplete;

  @NonNull
  public final CircleCropView cvCrop;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * _localFieldCount tells the base class how many observable fields it must track; the views are
   * stored exactly as the caller passes them.
   */
  protected ActivityAvatarCropBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnComplete, CircleCropView cvCrop, ImageView ivBack, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnComplete = btnComplete;
    this.cvCrop = cvCrop;
    this.ivBack = ivBack;
    this.progressBar = progressBar;
  }

  @NonNull
  public static ActivityAvatarCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAvatarCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAvatarCropBinding>inflateInternal(inflater, R.layout.activity_avatar_crop, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAvatarCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAvatarCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAvatarCropBinding>inflateInternal(inflater, R.layout.activity_avatar_crop, null, false, component);
  }

  /**
   * Uses DataBindingUtil's default component, which stays null unless the app has set one.
   */
  public static ActivityAvatarCropBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAvatarCropBinding bind(@NonNull View view, @Nullable Object component) {
    // The library's bind returns a general ViewDataBinding for the given layout id, and the cast
    // narrows it to this type.
    return (ActivityAvatarCropBinding)bind(component, view, R.layout.activity_avatar_crop);
  }
}
