/*
 * Exposes five views of the activity_key_guide_start layout, a button, two images and two texts,
 * as public final fields. It offers static factories that inflate that layout or wrap a view
 * already built from it. Every overload ends in ViewDataBinding with
 * R.layout.activity_key_guide_start, and the data binding library maps that id to the concrete
 * subclass that supplies the views.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvonex.antling.R;

public abstract class ActivityKeyGuideStartBinding extends ViewDataBinding {

  public final AppCompatButton guideStartBtn;

  public final ImageView guideStartClose;

  public final TextView guideStartDescribeTv;

  public final ImageView guideStartImageIv;

  public final TextView guideStartTitleTv;

  /**
   * The views come in alphabetical order of field name. Each is stored once and kept final, so the
   * binding always refers to the same instances.
   */
  protected ActivityKeyGuideStartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton guideStartBtn, ImageView guideStartClose, TextView guideStartDescribeTv,
      ImageView guideStartImageIv, TextView guideStartTitleTv) {
    // Passes the root and _localFieldCount to ViewDataBinding, which uses the count to size its
    // observer tracking, before the view fields are set.
    super(_bindingComponent, _root, _localFieldCount);
    this.guideStartBtn = guideStartBtn;
    this.guideStartClose = guideStartClose;
    this.guideStartDescribeTv = guideStartDescribeTv;
    this.guideStartImageIv = guideStartImageIv;
    this.guideStartTitleTv = guideStartTitleTv;
  }

  @NonNull
  public static ActivityKeyGuideStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default DataBindingComponent, so this matches the four-argument overload
    // without a component argument.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityKeyGuideStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The new tree goes under root only when attachToRoot is true; otherwise root just supplies
    // layout parameters.
    return ViewDataBinding.<ActivityKeyGuideStartBinding>inflateInternal(inflater, R.layout.activity_key_guide_start, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityKeyGuideStartBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so adding the root view to the screen is up to the caller.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityKeyGuideStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Parent null and attach false mean the inflated tree is returned detached.
    return ViewDataBinding.<ActivityKeyGuideStartBinding>inflateInternal(inflater, R.layout.activity_key_guide_start, null, false, component);
  }

  public static ActivityKeyGuideStartBinding bind(@NonNull View view) {
    // Wraps an existing view of this layout, such as the content view of an activity, without
    // inflating again.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityKeyGuideStartBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the library build the matching binding class for view, and the cast
    // depends on it being this type.
    return (ActivityKeyGuideStartBinding)bind(component, view, R.layout.activity_key_guide_start);
  }
}
