/*
 * Defines the abstract binding type for the account security layout, holding one public final
 * reference per id-bearing view. Callers get an instance through the static inflate or bind
 * methods, which resolve to ViewDataBinding.inflateInternal or bind with the
 * activity_account_security layout id. The library then builds the concrete subclass, and that
 * subclass passes the mapped views into the protected constructor. The layout declares no
 * variables, so there are no setters and no state beyond the view references.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvonex.antling.R;

/**
 * Binding for activity_account_security; the object returned by inflate and bind is the one
 * DataBindingUtil finds for that layout.
 */
public abstract class ActivityAccountSecurityBinding extends ViewDataBinding {
  /**
   * Each view field is assigned once, in the constructor, and cannot be replaced afterwards.
   */
  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivAvatarRight;

  @NonNull
  public final ImageView ivNicknameRight;

  @NonNull
  public final ImageView ivPhoneRight;

  @NonNull
  public final RelativeLayout rlLogout;

  @NonNull
  public final TextView tvAvatarLabel;

  /**
   * Typed ImageView, so only image and view methods apply to the back control without a cast.
   */
  @NonNull
  public final ImageView tvBack;

  @NonNull
  public final TextView tvLogout;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvNicknameLabel;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvPhoneLabel;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUnregister;

  /**
   * _localFieldCount tells the base class how many observable fields this binding tracks; the
   * concrete subclass passes 0.
   */
  protected ActivityAccountSecurityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivAvatar, ImageView ivAvatarRight, ImageView ivNicknameRight,
      ImageView ivPhoneRight, RelativeLayout rlLogout, TextView tvAvatarLabel, ImageView tvBack,
      TextView tvLogout, TextView tvNickname, TextView tvNicknameLabel, TextView tvPhone,
      TextView tvPhoneLabel, TextView tvTitle, TextView tvUnregister) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.ivAvatarRight = ivAvatarRight;
    this.ivNicknameRight = ivNicknameRight;
    this.ivPhoneRight = ivPhoneRight;
    this.rlLogout = rlLogout;
    this.tvAvatarLabel = tvAvatarLabel;
    this.tvBack = tvBack;
    this.tvLogout = tvLogout;
    this.tvNickname = tvNickname;
    this.tvNicknameLabel = tvNicknameLabel;
    this.tvPhone = tvPhone;
    this.tvPhoneLabel = tvPhoneLabel;
    this.tvTitle = tvTitle;
    this.tvUnregister = tvUnregister;
  }

  @NonNull
  public static ActivityAccountSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the global default component, so a component installed through
    // DataBindingUtil.setDefaultComponent applies here.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAccountSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated tree is added to root; when false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ActivityAccountSecurityBinding>inflateInternal(inflater, R.layout.activity_account_security, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAccountSecurityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAccountSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false for attaching, so the returned root view is not added anywhere;
    // the caller must place it, for example with setContentView.
    return ViewDataBinding.<ActivityAccountSecurityBinding>inflateInternal(inflater, R.layout.activity_account_security, null, false, component);
  }

  public static ActivityAccountSecurityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAccountSecurityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Returns a binding already attached to the view if one exists, otherwise builds one over the
    // existing tree without inflating. The cast assumes the view is the root of this layout.
    return (ActivityAccountSecurityBinding)bind(component, view, R.layout.activity_account_security);
  }
}
