/*
 * Holds typed references to the four views of the activity_guide_finish layout and offers static
 * factories that inflate that layout or attach to a view already built from it. Every inflate and
 * bind overload ends in a ViewDataBinding helper that is given R.layout.activity_guide_finish, and
 * the data binding library uses that id to choose the concrete binding class it returns.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvonex.antling.R;

public abstract class ActivityGuideFinishBinding extends ViewDataBinding {

  public final TextView congratulationsTipsTv;

  public final TextView guideFinishAgain;

  public final AppCompatButton guideFinishBtn;

  public final TextView guideFinishDescribe;

  /**
   * Subclasses pass in the views they found in the inflated tree, and the final fields keep them
   * for the life of the binding. _localFieldCount goes to ViewDataBinding, which sizes its
   * per-field observer tracking from it.
   */
  protected ActivityGuideFinishBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView congratulationsTipsTv, TextView guideFinishAgain, AppCompatButton guideFinishBtn,
      TextView guideFinishDescribe) {
    super(_bindingComponent, _root, _localFieldCount);
    this.congratulationsTipsTv = congratulationsTipsTv;
    this.guideFinishAgain = guideFinishAgain;
    this.guideFinishBtn = guideFinishBtn;
    this.guideFinishDescribe = guideFinishDescribe;
  }

  @NonNull
  public static ActivityGuideFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the application-wide default DataBindingComponent, so callers never have to supply
    // one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGuideFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the new tree is added to root; otherwise root only supplies layout
    // parameters. The type argument types the result as this class.
    return ViewDataBinding.<ActivityGuideFinishBinding>inflateInternal(inflater, R.layout.activity_guide_finish, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityGuideFinishBinding inflate(@NonNull LayoutInflater inflater) {
    // The inflated tree has no parent, so the caller must place the root view, for example with
    // setContentView.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGuideFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach false leaves the new tree detached.
    return ViewDataBinding.<ActivityGuideFinishBinding>inflateInternal(inflater, R.layout.activity_guide_finish, null, false, component);
  }

  public static ActivityGuideFinishBinding bind(@NonNull View view) {
    // Wraps a view that already holds this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGuideFinishBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding class to build for view, and the cast depends
    // on that choice.
    return (ActivityGuideFinishBinding)bind(component, view, R.layout.activity_guide_finish);
  }
}
