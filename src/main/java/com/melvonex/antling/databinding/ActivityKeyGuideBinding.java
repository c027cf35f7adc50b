/*
 * Exposes seven views of the activity_key_guide layout, among them a ViewPager2, as public final
 * fields, and offers static factories that inflate the layout or wrap a view already built from
 * it. Callers cannot construct it directly. Each inflate and bind call reaches ViewDataBinding
 * with R.layout.activity_key_guide, and ActivityKeyGuideBindingImpl passes in the views from its
 * bindings array.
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
import androidx.viewpager2.widget.ViewPager2;

import com.melvonex.antling.R;

public abstract class ActivityKeyGuideBinding extends ViewDataBinding {

  public final TextView guideFinishTv;

  public final ImageView guideNextIv;

  public final TextView guideNextTv;

  public final ImageView guideStartClose;

  public final ImageView keyGuideBgIv;

  public final RelativeLayout rlNext;

  public final ViewPager2 viewPager;

  /**
   * The view parameters are in alphabetical order of field name. ActivityKeyGuideBindingImpl fills
   * each one from a fixed slot, for example bindings[4] for guideFinishTv, so the order must stay
   * in step with that class.
   */
  protected ActivityKeyGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView guideFinishTv, ImageView guideNextIv, TextView guideNextTv,
      ImageView guideStartClose, ImageView keyGuideBgIv, RelativeLayout rlNext,
      ViewPager2 viewPager) {
    // ViewDataBinding keeps the root and sizes its observer tracking from _localFieldCount before
    // the view fields are set.
    super(_bindingComponent, _root, _localFieldCount);
    this.guideFinishTv = guideFinishTv;
    this.guideNextIv = guideNextIv;
    this.guideNextTv = guideNextTv;
    this.guideStartClose = guideStartClose;
    this.keyGuideBgIv = keyGuideBgIv;
    this.rlNext = rlNext;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityKeyGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityKeyGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates under root, and attaches only when attachToRoot is true.
    return ViewDataBinding.<ActivityKeyGuideBinding>inflateInternal(inflater, R.layout.activity_key_guide, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityKeyGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the new tree without a parent, so the caller must place the root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityKeyGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and attach false keep the inflated tree detached.
    return ViewDataBinding.<ActivityKeyGuideBinding>inflateInternal(inflater, R.layout.activity_key_guide, null, false, component);
  }

  public static ActivityKeyGuideBinding bind(@NonNull View view) {
    // Attaches to a view that already contains this layout rather than inflating another copy.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityKeyGuideBinding bind(@NonNull View view, @Nullable Object component) {
    // The library picks the binding class from the layout id, and the cast relies on that choice.
    return (ActivityKeyGuideBinding)bind(component, view, R.layout.activity_key_guide);
  }
}
