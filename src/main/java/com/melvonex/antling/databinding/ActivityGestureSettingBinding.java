/*
 * Declares typed handles for the id-bearing views of the gesture setting layout, together with the
 * static entry points that create a binding for it. The inflate overloads build the view tree
 * through ViewDataBinding.inflateInternal, and the bind overloads wrap a tree that is already
 * inflated. The overloads without a component pass DataBindingUtil.getDefaultComponent() on to the
 * deprecated ones that take it. The protected constructor receives views already looked up by a
 * subclass and only stores them.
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

/**
 * Binding for activity_gesture_setting; the object returned by inflate and bind is the one
 * DataBindingUtil finds for that layout.
 */
public abstract class ActivityGestureSettingBinding extends ViewDataBinding {
  /**
   * Every handle below is final and is assigned exactly once in the constructor, from the view a
   * subclass passes in.
   */
  @NonNull
  public final TextView aiWakeTitleTv;

  @NonNull
  public final TextView callStatusTitleTv;

  @NonNull
  public final LinearLayout contentButton;

  @NonNull
  public final LinearLayout contentTouch;

  @NonNull
  public final TextView gestureAnswerTv;

  @NonNull
  public final LinearLayout gestureClickDoubleAction;

  @NonNull
  public final TextView gestureDoubleClickAnswerTv;

  @NonNull
  public final TextView gestureDoubleClickBtnTv;

  @NonNull
  public final TextView gestureDoubleClickHangupTv;

  @NonNull
  public final TextView gestureDoubleClickTv;

  @NonNull
  public final TextView gestureFactoryResetTv;

  @NonNull
  public final TextView gestureHangupTv;

  @NonNull
  public final TextView gestureLong10sTv;

  @NonNull
  public final TextView gestureLong3sPowerTv;

  @NonNull
  public final TextView gestureLong3sTv;

  @NonNull
  public final TextView gestureLongClickTv;

  @NonNull
  public final TextView gestureLongClickWakeTv;

  @NonNull
  public final TextView gestureNextTrackTv;

  @NonNull
  public final TextView gesturePlayPauseTv;

  @NonNull
  public final TextView gesturePowerOffTv;

  @NonNull
  public final TextView gesturePowerOnTv;

  @NonNull
  public final TextView gestureRejectTv;

  @NonNull
  public final LinearLayout gestureShortClickAction;

  @NonNull
  public final TextView gestureShortClickTv;

  @NonNull
  public final TextView gestureSlideHintTv;

  @NonNull
  public final TextView gestureSlideTv;

  @NonNull
  public final TextView gestureTripleClickTv;

  @NonNull
  public final TextView gestureVolumeTv;

  @NonNull
  public final TextView gestureWakeVoiceTv;

  @NonNull
  public final TextView glassesPowerOffTitleTv;

  @NonNull
  public final TextView glassesPowerOnTitleTv;

  @NonNull
  public final TextView musicPlayTitleTv;

  @NonNull
  public final TextView phoneCallTitleTv;

  @NonNull
  public final TextView tabButton;

  @NonNull
  public final TextView tabTouch;

  @NonNull
  public final TextView titleTv;

  /**
   * The only ImageView handle; the subclass casts the slot mapped to R.id.tv_back to this type.
   */
  @NonNull
  public final ImageView tvBack;

  @NonNull
  public final TextView tvDoubleClickAction;

  @NonNull
  public final TextView tvShortClickAction;

  /**
   * Parameters run in alphabetical order of field names, not layout order. A subclass must pass
   * views in exactly this order, because two TextViews swapped would compile and silently land in
   * the wrong fields. _localFieldCount is the number of observed-field slots the base class keeps.
   */
  protected ActivityGestureSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView aiWakeTitleTv, TextView callStatusTitleTv,
      LinearLayout contentButton, LinearLayout contentTouch, TextView gestureAnswerTv,
      LinearLayout gestureClickDoubleAction, TextView gestureDoubleClickAnswerTv,
      TextView gestureDoubleClickBtnTv, TextView gestureDoubleClickHangupTv,
      TextView gestureDoubleClickTv, TextView gestureFactoryResetTv, TextView gestureHangupTv,
      TextView gestureLong10sTv, TextView gestureLong3sPowerTv, TextView gestureLong3sTv,
      TextView gestureLongClickTv, TextView gestureLongClickWakeTv, TextView gestureNextTrackTv,
      TextView gesturePlayPauseTv, TextView gesturePowerOffTv, TextView gesturePowerOnTv,
      TextView gestureRejectTv, LinearLayout gestureShortClickAction, TextView gestureShortClickTv,
      TextView gestureSlideHintTv, TextView gestureSlideTv, TextView gestureTripleClickTv,
      TextView gestureVolumeTv, TextView gestureWakeVoiceTv, TextView glassesPowerOffTitleTv,
      TextView glassesPowerOnTitleTv, TextView musicPlayTitleTv, TextView phoneCallTitleTv,
      TextView tabButton, TextView tabTouch, TextView titleTv, ImageView tvBack,
      TextView tvDoubleClickAction, TextView tvShortClickAction) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aiWakeTitleTv = aiWakeTitleTv;
    this.callStatusTitleTv = callStatusTitleTv;
    this.contentButton = contentButton;
    this.contentTouch = contentTouch;
    this.gestureAnswerTv = gestureAnswerTv;
    this.gestureClickDoubleAction = gestureClickDoubleAction;
    this.gestureDoubleClickAnswerTv = gestureDoubleClickAnswerTv;
    this.gestureDoubleClickBtnTv = gestureDoubleClickBtnTv;
    this.gestureDoubleClickHangupTv = gestureDoubleClickHangupTv;
    this.gestureDoubleClickTv = gestureDoubleClickTv;
    this.gestureFactoryResetTv = gestureFactoryResetTv;
    this.gestureHangupTv = gestureHangupTv;
    this.gestureLong10sTv = gestureLong10sTv;
    this.gestureLong3sPowerTv = gestureLong3sPowerTv;
    this.gestureLong3sTv = gestureLong3sTv;
    this.gestureLongClickTv = gestureLongClickTv;
    this.gestureLongClickWakeTv = gestureLongClickWakeTv;
    this.gestureNextTrackTv = gestureNextTrackTv;
    this.gesturePlayPauseTv = gesturePlayPauseTv;
    this.gesturePowerOffTv = gesturePowerOffTv;
    this.gesturePowerOnTv = gesturePowerOnTv;
    this.gestureRejectTv = gestureRejectTv;
    this.gestureShortClickAction = gestureShortClickAction;
    this.gestureShortClickTv = gestureShortClickTv;
    this.gestureSlideHintTv = gestureSlideHintTv;
    this.gestureSlideTv = gestureSlideTv;
    this.gestureTripleClickTv = gestureTripleClickTv;
    this.gestureVolumeTv = gestureVolumeTv;
    this.gestureWakeVoiceTv = gestureWakeVoiceTv;
    this.glassesPowerOffTitleTv = glassesPowerOffTitleTv;
    this.glassesPowerOnTitleTv = glassesPowerOnTitleTv;
    this.musicPlayTitleTv = musicPlayTitleTv;
    this.phoneCallTitleTv = phoneCallTitleTv;
    this.tabButton = tabButton;
    this.tabTouch = tabTouch;
    this.titleTv = titleTv;
    this.tvBack = tvBack;
    this.tvDoubleClickAction = tvDoubleClickAction;
    this.tvShortClickAction = tvShortClickAction;
  }

  /**
   * Inflates under the given parent; with attachToRoot false, the parent only supplies layout
   * parameters and the root stays detached.
   */
  @NonNull
  public static ActivityGestureSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGestureSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes the layout id so inflateInternal inflates that layout and returns its binding typed
    // as this class; the component, typed Object here, is forwarded unchanged.
    return ViewDataBinding.<ActivityGestureSettingBinding>inflateInternal(inflater, R.layout.activity_gesture_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityGestureSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is involved, so the caller must attach the returned root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGestureSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false attach return the root unattached and without parent layout
    // parameters.
    return ViewDataBinding.<ActivityGestureSettingBinding>inflateInternal(inflater, R.layout.activity_gesture_setting, null, false, component);
  }

  /**
   * For a view tree inflated without this binding; the view must be the root of an
   * activity_gesture_setting tree.
   */
  public static ActivityGestureSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGestureSettingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind looks up the binding for this layout id and returns a ViewDataBinding, hence
    // the downcast.
    return (ActivityGestureSettingBinding)bind(component, view, R.layout.activity_gesture_setting);
  }
}
