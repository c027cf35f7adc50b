/*
 * Exposes the views of the fragment_add_glasses layout, whose root is a FrameLayout, as nine
 * public final fields: text views, a retry button, two images, a ListView and two LinearLayouts.
 * Callers inflate once and then read the fields; bind is the only place they are filled. bind
 * checks the ids in alphabetical order of their names and gives up at the first that is absent. A
 * layout lacking any one of the nine ids never yields an instance, only a NullPointerException
 * naming the first missing id.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class FragmentAddGlassesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView addDevicesTvTips;

  @NonNull
  public final AppCompatButton btnRetryScan;

  @NonNull
  public final ImageView connectDeviceLoading;

  @NonNull
  public final ImageView ivBack;

  /**
   * The field is typed ListView, so the view found under list_view must be a ListView or a
   * subclass. Otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ListView listView;

  @NonNull
  public final LinearLayout llLoading;

  @NonNull
  public final LinearLayout llNoDeviceTip;

  @NonNull
  public final TextView tvNoDevice;

  @NonNull
  public final TextView tvTestTitle;

  private FragmentAddGlassesBinding(@NonNull FrameLayout rootView,
      @NonNull TextView addDevicesTvTips, @NonNull AppCompatButton btnRetryScan,
      @NonNull ImageView connectDeviceLoading, @NonNull ImageView ivBack,
      @NonNull ListView listView, @NonNull LinearLayout llLoading,
      @NonNull LinearLayout llNoDeviceTip, @NonNull TextView tvNoDevice,
      @NonNull TextView tvTestTitle) {
    this.rootView = rootView;
    this.addDevicesTvTips = addDevicesTvTips;
    this.btnRetryScan = btnRetryScan;
    this.connectDeviceLoading = connectDeviceLoading;
    this.ivBack = ivBack;
    this.listView = listView;
    this.llLoading = llLoading;
    this.llNoDeviceTip = llNoDeviceTip;
    this.tvNoDevice = tvNoDevice;
    this.tvTestTitle = tvTestTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddGlassesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: layout parameters on the root are not resolved against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddGlassesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand rather than passed to the inflater, so the result is
    // always the FrameLayout root. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_add_glasses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddGlassesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.add_devices_tv_tips;
      TextView addDevicesTvTips = ViewBindings.findChildViewById(rootView, id);
      if (addDevicesTvTips == null) {
        break missingId;
      }

      id = R.id.btn_retry_scan;
      AppCompatButton btnRetryScan = ViewBindings.findChildViewById(rootView, id);
      if (btnRetryScan == null) {
        break missingId;
      }

      id = R.id.connect_device_loading;
      ImageView connectDeviceLoading = ViewBindings.findChildViewById(rootView, id);
      if (connectDeviceLoading == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // Lookups run in alphabetical order of the id names. When both list_view and tv_no_device
      // are absent, the scan stops at list_view, and ids after it are never checked.
      id = R.id.list_view;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.ll_loading;
      LinearLayout llLoading = ViewBindings.findChildViewById(rootView, id);
      if (llLoading == null) {
        break missingId;
      }

      id = R.id.ll_no_device_tip;
      LinearLayout llNoDeviceTip = ViewBindings.findChildViewById(rootView, id);
      if (llNoDeviceTip == null) {
        break missingId;
      }

      id = R.id.tv_no_device;
      TextView tvNoDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDevice == null) {
        break missingId;
      }

      id = R.id.tv_test_title;
      TextView tvTestTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTestTitle == null) {
        break missingId;
      }

      // All nine views were found. The root cast throws ClassCastException if the layout's root is
      // not a FrameLayout.
      return new FragmentAddGlassesBinding((FrameLayout) rootView, addDevicesTvTips, btnRetryScan,
          connectDeviceLoading, ivBack, listView, llLoading, llNoDeviceTip, tvNoDevice,
          tvTestTitle);
    }
    // Builds the message from the id that ended the scan, in the form package:id/list_view, so
    // only the first missing view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
