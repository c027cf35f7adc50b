/*
 * Exposes the nineteen views of the activity_image_preview layout as public final fields, and
 * offers static factories that create the binding either by inflating the layout or by wrapping an
 * existing view. Construction is protected, so callers get an instance only through inflate or
 * bind. Each of those calls reaches ViewDataBinding with R.layout.activity_image_preview, and
 * ActivityImagePreviewBindingImpl supplies the views by casting entries of its mapped bindings
 * array.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.melvonex.antling.R;

public abstract class ActivityImagePreviewBinding extends ViewDataBinding {

  public final LinearLayout btnDelete;

  public final LinearLayout btnDownload;

  public final ImageView btnMute;

  public final ImageView imagePreviewBackIv;

  public final TextView imagePreviewDate;

  public final TextView imagePreviewTime;

  public final RelativeLayout imagePreviewTitleContainer;

  public final ImageView ivVideoControl;

  public final LinearLayout llVideoProgressBar;

  public final LinearLayout menuContainer;

  /**
   * The layout's own root view, taken from slot 0 of the bindings array and not looked up by a
   * child id.
   */
  public final ConstraintLayout rootLayout;

  public final TextView tvCurrentTime;

  public final TextView tvDelete;

  public final TextView tvDownload;

  public final TextView tvShare;

  public final TextView tvTotalTime;

  public final LinearLayout videoControlContainer;

  public final SeekBar videoProgressBar;

  public final ViewPager2 viewPager2;

  /**
   * The nineteen view parameters come in alphabetical order of field name, not in layout order.
   * ActivityImagePreviewBindingImpl passes each one from a fixed bindings index, for example
   * bindings[17] for btnDelete and bindings[0] for rootLayout, so changing the order here means
   * changing it there too.
   */
  protected ActivityImagePreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout btnDelete, LinearLayout btnDownload, ImageView btnMute,
      ImageView imagePreviewBackIv, TextView imagePreviewDate, TextView imagePreviewTime,
      RelativeLayout imagePreviewTitleContainer, ImageView ivVideoControl,
      LinearLayout llVideoProgressBar, LinearLayout menuContainer, ConstraintLayout rootLayout,
      TextView tvCurrentTime, TextView tvDelete, TextView tvDownload, TextView tvShare,
      TextView tvTotalTime, LinearLayout videoControlContainer, SeekBar videoProgressBar,
      ViewPager2 viewPager2) {
    // Register with ViewDataBinding first so the root and the observer tracking are set up before
    // any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDelete = btnDelete;
    this.btnDownload = btnDownload;
    this.btnMute = btnMute;
    this.imagePreviewBackIv = imagePreviewBackIv;
    this.imagePreviewDate = imagePreviewDate;
    this.imagePreviewTime = imagePreviewTime;
    this.imagePreviewTitleContainer = imagePreviewTitleContainer;
    this.ivVideoControl = ivVideoControl;
    this.llVideoProgressBar = llVideoProgressBar;
    this.menuContainer = menuContainer;
    this.rootLayout = rootLayout;
    this.tvCurrentTime = tvCurrentTime;
    this.tvDelete = tvDelete;
    this.tvDownload = tvDownload;
    this.tvShare = tvShare;
    this.tvTotalTime = tvTotalTime;
    this.videoControlContainer = videoControlContainer;
    this.videoProgressBar = videoProgressBar;
    this.viewPager2 = viewPager2;
  }

  @NonNull
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the application-wide default component, so the shorter overload behaves the same as
    // the four-argument one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_image_preview under root, and adds it to root only when attachToRoot is
    // true.
    return ViewDataBinding.<ActivityImagePreviewBinding>inflateInternal(inflater, R.layout.activity_image_preview, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree with no parent, so the caller must attach the root view themselves.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With parent null and attach false, the new tree stays detached and takes default layout
    // parameters.
    return ViewDataBinding.<ActivityImagePreviewBinding>inflateInternal(inflater, R.layout.activity_image_preview, null, false, component);
  }

  public static ActivityImagePreviewBinding bind(@NonNull View view) {
    // Reuses a view that was inflated elsewhere, such as by setContentView, instead of building a
    // new tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityImagePreviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The library looks up the binding class for view by the layout id, and the cast assumes that
    // lookup gives an ActivityImagePreviewBinding.
    return (ActivityImagePreviewBinding)bind(component, view, R.layout.activity_image_preview);
  }
}
