/*
 * Defines the abstract binding type for the feedback layout. It holds final references to its
 * input, option and action views plus one bindable view model. The static inflate and bind methods
 * resolve, through the activity_feedback layout id, to the concrete subclass, which supplies the
 * mapped views to the protected constructor. The view model is written only by the subclass's
 * setVm and read back by getVm, while the view fields stay fixed after construction.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonex.antling.R;
import com.melvonex.antling.viewmodel.FeedbackViewModel;

/**
 * Binding for activity_feedback; the object returned by inflate and bind is the one
 * DataBindingUtil finds for that layout.
 */
public abstract class ActivityFeedbackBinding extends ViewDataBinding {
  /**
   * Each view field is assigned once, in the constructor, and cannot be replaced afterwards.
   */
  @NonNull
  public final CheckBox cbShareLog;

  @NonNull
  public final TextView contactTitleTv;

  /**
   * The binding keeps references to the two text inputs only; it neither reads nor tracks their
   * text.
   */
  @NonNull
  public final EditText etContact;

  @NonNull
  public final EditText etDescription;

  @NonNull
  public final TextView imageTitleTv;

  @NonNull
  public final TextView problemDescTitleTv;

  @NonNull
  public final TextView problemTypeTitleTv;

  @NonNull
  public final RecyclerView rvImages;

  @NonNull
  public final TextView shareLogDescTv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final ImageView tvBack;

  @NonNull
  public final TextView tvCharCount;

  @NonNull
  public final TextView tvSubmit;

  @NonNull
  public final TextView tvTypeAppError;

  @NonNull
  public final TextView tvTypeCannotConnect;

  @NonNull
  public final TextView tvTypeOther;

  @NonNull
  public final TextView tvTypeSuggestion;

  @NonNull
  public final TextView tvTypeUpgrade;

  /**
   * Written only through setVm in the concrete subclass; null until one is set.
   */
  @Bindable
  protected FeedbackViewModel mVm;

  /**
   * The parameter order here fixes the order in which the subclass must pass its slot views;
   * _localFieldCount is 0 in that subclass.
   */
  protected ActivityFeedbackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox cbShareLog, TextView contactTitleTv, EditText etContact, EditText etDescription,
      TextView imageTitleTv, TextView problemDescTitleTv, TextView problemTypeTitleTv,
      RecyclerView rvImages, TextView shareLogDescTv, TextView titleTv, ImageView tvBack,
      TextView tvCharCount, TextView tvSubmit, TextView tvTypeAppError,
      TextView tvTypeCannotConnect, TextView tvTypeOther, TextView tvTypeSuggestion,
      TextView tvTypeUpgrade) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbShareLog = cbShareLog;
    this.contactTitleTv = contactTitleTv;
    this.etContact = etContact;
    this.etDescription = etDescription;
    this.imageTitleTv = imageTitleTv;
    this.problemDescTitleTv = problemDescTitleTv;
    this.problemTypeTitleTv = problemTypeTitleTv;
    this.rvImages = rvImages;
    this.shareLogDescTv = shareLogDescTv;
    this.titleTv = titleTv;
    this.tvBack = tvBack;
    this.tvCharCount = tvCharCount;
    this.tvSubmit = tvSubmit;
    this.tvTypeAppError = tvTypeAppError;
    this.tvTypeCannotConnect = tvTypeCannotConnect;
    this.tvTypeOther = tvTypeOther;
    this.tvTypeSuggestion = tvTypeSuggestion;
    this.tvTypeUpgrade = tvTypeUpgrade;
  }

  /**
   * Implemented in the subclass, which also routes this variable's id from setVariable to this
   * method.
   */
  public abstract void setVm(@Nullable FeedbackViewModel vm);

  @Nullable
  public FeedbackViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the global default component, so one installed with DataBindingUtil.setDefaultComponent
    // applies.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters; with true, the inflated tree
    // is added to it.
    return ViewDataBinding.<ActivityFeedbackBinding>inflateInternal(inflater, R.layout.activity_feedback, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attaching, the returned root view belongs to no container until the
    // caller places it.
    return ViewDataBinding.<ActivityFeedbackBinding>inflateInternal(inflater, R.layout.activity_feedback, null, false, component);
  }

  public static ActivityFeedbackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFeedbackBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Returns an existing binding for the view if one is attached, otherwise binds the existing
    // tree without inflating. The cast assumes the view is this layout's root.
    return (ActivityFeedbackBinding)bind(component, view, R.layout.activity_feedback);
  }
}
