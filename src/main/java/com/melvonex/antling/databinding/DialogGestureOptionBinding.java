/*
 * Declares the data-binding form of the gesture option dialog: a ViewDataBinding base holding
 * twelve typed view fields for the dialog's frame, overlay, title, close icon and the take-photo
 * and record-video options. The static inflate and bind methods do no lookups themselves. They
 * hand the layout ID and a binding component to the data binding library, which builds the
 * concrete instance and fills these fields through the protected constructor. Overloads without a
 * component use DataBindingUtil's default component, and the overloads taking a component are
 * marked deprecated.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvonex.antling.R;

public abstract class DialogGestureOptionBinding extends ViewDataBinding {
  @NonNull
  public final ImageView dialogBlurBackground;

  @NonNull
  public final ImageView dialogClose;

  @NonNull
  public final LinearLayout dialogContainer;

  /**
   * Typed as a plain View, so callers get no widget-specific methods on it.
   */
  @NonNull
  public final View dialogOverlay;

  /**
   * Outermost FrameLayout; DialogGestureOptionBindingImpl fills it from slot 0 of its mapped
   * bindings, which is the tree's root.
   */
  @NonNull
  public final FrameLayout dialogRoot;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final ImageView gestureDialogPic;

  @NonNull
  public final ImageView gestureDialogVideo;

  @NonNull
  public final LinearLayout optionRecordVideo;

  @NonNull
  public final TextView optionRecordVideoText;

  @NonNull
  public final LinearLayout optionTakePhoto;

  @NonNull
  public final TextView optionTakePhotoText;

  /**
   * Protected so only subclasses build instances. _localFieldCount is how many observable fields
   * the base tracks, and DialogGestureOptionBindingImpl passes 0.
   */
  protected DialogGestureOptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView dialogBlurBackground, ImageView dialogClose, LinearLayout dialogContainer,
      View dialogOverlay, FrameLayout dialogRoot, TextView dialogTitle,
      ImageView gestureDialogPic, ImageView gestureDialogVideo, LinearLayout optionRecordVideo,
      TextView optionRecordVideoText, LinearLayout optionTakePhoto, TextView optionTakePhotoText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogBlurBackground = dialogBlurBackground;
    this.dialogClose = dialogClose;
    this.dialogContainer = dialogContainer;
    this.dialogOverlay = dialogOverlay;
    this.dialogRoot = dialogRoot;
    this.dialogTitle = dialogTitle;
    this.gestureDialogPic = gestureDialogPic;
    this.gestureDialogVideo = gestureDialogVideo;
    this.optionRecordVideo = optionRecordVideo;
    this.optionRecordVideoText = optionRecordVideoText;
    this.optionTakePhoto = optionTakePhoto;
    this.optionTakePhotoText = optionTakePhotoText;
  }

  @NonNull
  public static DialogGestureOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the component overload with DataBindingUtil's default component, so callers
    // avoid the deprecated signature.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogGestureOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.dialog_gesture_option under root and binds the result,
    // returning the binding instance the library creates for that layout.
    return ViewDataBinding.<DialogGestureOptionBinding>inflateInternal(inflater, R.layout.dialog_gesture_option, root, attachToRoot, component);
  }

  @NonNull
  public static DialogGestureOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the tree is neither attached nor given parent layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogGestureOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogGestureOptionBinding>inflateInternal(inflater, R.layout.dialog_gesture_option, null, false, component);
  }

  public static DialogGestureOptionBinding bind(@NonNull View view) {
    // Binds an existing tree of this layout using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogGestureOptionBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the library returning a binding for R.layout.dialog_gesture_option, whose
    // base is this class.
    return (DialogGestureOptionBinding)bind(component, view, R.layout.dialog_gesture_option);
  }
}
