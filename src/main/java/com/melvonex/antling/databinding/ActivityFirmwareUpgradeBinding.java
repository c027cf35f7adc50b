/*
 * Defines the abstract binding type for the firmware upgrade layout. It holds final references to
 * its version, notes, progress and action views plus one bindable view model. The static inflate
 * and bind methods look up the concrete subclass through the activity_firmware_upgrade layout id,
 * and that subclass passes the mapped views into the protected constructor. The view model is
 * written only through setViewModel and read back by getViewModel, while the view references never
 * change after construction.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvonex.antling.R;
import com.melvonex.antling.viewmodel.FirmwareUpgradeViewModel;

/**
 * Binding for activity_firmware_upgrade; the object returned by inflate and bind is the one
 * DataBindingUtil finds for that layout.
 */
public abstract class ActivityFirmwareUpgradeBinding extends ViewDataBinding {
  /**
   * Each view field is set once, in the constructor, and cannot be reassigned.
   */
  @NonNull
  public final FrameLayout btnUpgradeContainer;

  @NonNull
  public final TextView btnUpgradeNow;

  @NonNull
  public final TextView currentVersionTitleTv;

  /**
   * Typed as a plain View, so progress methods need a cast to a more specific type.
   */
  @NonNull
  public final View progressBar;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final ImageView tvBack;

  @NonNull
  public final TextView tvCurrentVersion;

  @NonNull
  public final TextView tvHasNewVersion;

  @NonNull
  public final TextView tvNewVersion;

  @NonNull
  public final TextView tvProgressText;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvUpdateDate;

  @NonNull
  public final TextView tvUpdateNotes;

  @NonNull
  public final TextView tvVersionSize;

  @NonNull
  public final TextView updateNotesTitleTv;

  /**
   * Written only through setViewModel in the concrete subclass; null until one is set.
   */
  @Bindable
  protected FirmwareUpgradeViewModel mViewModel;

  /**
   * The parameter order here determines the order in which the concrete subclass must pass its
   * views; _localFieldCount counts the observable fields the base class tracks.
   */
  protected ActivityFirmwareUpgradeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout btnUpgradeContainer, TextView btnUpgradeNow,
      TextView currentVersionTitleTv, View progressBar, TextView titleTv, ImageView tvBack,
      TextView tvCurrentVersion, TextView tvHasNewVersion, TextView tvNewVersion,
      TextView tvProgressText, TextView tvTips, TextView tvUpdateDate, TextView tvUpdateNotes,
      TextView tvVersionSize, TextView updateNotesTitleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnUpgradeContainer = btnUpgradeContainer;
    this.btnUpgradeNow = btnUpgradeNow;
    this.currentVersionTitleTv = currentVersionTitleTv;
    this.progressBar = progressBar;
    this.titleTv = titleTv;
    this.tvBack = tvBack;
    this.tvCurrentVersion = tvCurrentVersion;
    this.tvHasNewVersion = tvHasNewVersion;
    this.tvNewVersion = tvNewVersion;
    this.tvProgressText = tvProgressText;
    this.tvTips = tvTips;
    this.tvUpdateDate = tvUpdateDate;
    this.tvUpdateNotes = tvUpdateNotes;
    this.tvVersionSize = tvVersionSize;
    this.updateNotesTitleTv = updateNotesTitleTv;
  }

  /**
   * Implemented by the concrete subclass, which stores the model in mViewModel.
   */
  public abstract void setViewModel(@Nullable FirmwareUpgradeViewModel viewModel);

  @Nullable
  public FirmwareUpgradeViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the global default component, so one installed with DataBindingUtil.setDefaultComponent
    // applies.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new tree is added to root; with false, root only supplies layout
    // parameters.
    return ViewDataBinding.<ActivityFirmwareUpgradeBinding>inflateInternal(inflater, R.layout.activity_firmware_upgrade, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must place the returned root
    // view.
    return ViewDataBinding.<ActivityFirmwareUpgradeBinding>inflateInternal(inflater, R.layout.activity_firmware_upgrade, null, false, component);
  }

  public static ActivityFirmwareUpgradeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFirmwareUpgradeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Returns a binding already attached to the view if there is one, otherwise binds the existing
    // tree without inflating. The cast assumes the view is this layout's root.
    return (ActivityFirmwareUpgradeBinding)bind(component, view, R.layout.activity_firmware_upgrade);
  }
}
