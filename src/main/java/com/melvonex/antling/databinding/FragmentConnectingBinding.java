/*
 * Builds a view-binding holder for the fragment_connecting layout, whose root must be a
 * ConstraintLayout. inflate creates the view tree, attaches it to the parent only on request, and
 * passes it to bind. bind looks up each required child by id in a fixed order and stops at the
 * first one absent, throwing a NullPointerException that names that id; only when all twelve are
 * found does it call the private constructor. The resulting object just holds the root and those
 * views in final fields.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;
import com.melvonex.antling.view.lottieview.CustomLottieView;

public final class FragmentConnectingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addDevicesTvTips;

  @NonNull
  public final AppCompatButton btnPairStatus;

  @NonNull
  public final CustomLottieView connectDeviceLottie;

  @NonNull
  public final ImageView connectingIvLoading;

  @NonNull
  public final FrameLayout flIconContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDevice;

  @NonNull
  public final LinearLayout llConnectingLoading;

  @NonNull
  public final LinearLayout llDeviceInfo;

  @NonNull
  public final TextView tvDeviceMac;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, which passes a non-null view for each parameter.
   */
  private FragmentConnectingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView addDevicesTvTips, @NonNull AppCompatButton btnPairStatus,
      @NonNull CustomLottieView connectDeviceLottie, @NonNull ImageView connectingIvLoading,
      @NonNull FrameLayout flIconContainer, @NonNull ImageView ivBack, @NonNull ImageView ivDevice,
      @NonNull LinearLayout llConnectingLoading, @NonNull LinearLayout llDeviceInfo,
      @NonNull TextView tvDeviceMac, @NonNull TextView tvDeviceName, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.addDevicesTvTips = addDevicesTvTips;
    this.btnPairStatus = btnPairStatus;
    this.connectDeviceLottie = connectDeviceLottie;
    this.connectingIvLoading = connectingIvLoading;
    this.flIconContainer = flIconContainer;
    this.ivBack = ivBack;
    this.ivDevice = ivDevice;
    this.llConnectingLoading = llConnectingLoading;
    this.llDeviceInfo = llDeviceInfo;
    this.tvDeviceMac = tvDeviceMac;
    this.tvDeviceName = tvDeviceName;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved against any parent's layout
    // params and the tree is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout's own root, not the
    // parent; the parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_connecting, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws here, so callers must pass a parent
      // whenever they ask for attachment.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectingBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each lookup breaks out of this labeled block on a miss, skipping the return and falling to
    // the throw below with id still set to the missing view.
    missingId: {
      id = R.id.add_devices_tv_tips;
      // findChildViewById searches below rootView and returns null when no view there carries the
      // id.
      TextView addDevicesTvTips = ViewBindings.findChildViewById(rootView, id);
      if (addDevicesTvTips == null) {
        break missingId;
      }

      id = R.id.btn_pair_status;
      AppCompatButton btnPairStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnPairStatus == null) {
        break missingId;
      }

      id = R.id.connect_device_lottie;
      CustomLottieView connectDeviceLottie = ViewBindings.findChildViewById(rootView, id);
      if (connectDeviceLottie == null) {
        break missingId;
      }

      id = R.id.connecting_iv_loading;
      ImageView connectingIvLoading = ViewBindings.findChildViewById(rootView, id);
      if (connectingIvLoading == null) {
        break missingId;
      }

      id = R.id.fl_icon_container;
      FrameLayout flIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (flIconContainer == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_device;
      ImageView ivDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivDevice == null) {
        break missingId;
      }

      id = R.id.ll_connecting_loading;
      LinearLayout llConnectingLoading = ViewBindings.findChildViewById(rootView, id);
      if (llConnectingLoading == null) {
        break missingId;
      }

      id = R.id.ll_device_info;
      LinearLayout llDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceInfo == null) {
        break missingId;
      }

      id = R.id.tv_device_mac;
      TextView tvDeviceMac = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceMac == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast fixes the root type to
      // ConstraintLayout.
      return new FragmentConnectingBinding((ConstraintLayout) rootView, addDevicesTvTips,
          btnPairStatus, connectDeviceLottie, connectingIvLoading, flIconContainer, ivBack, ivDevice,
          llConnectingLoading, llDeviceInfo, tvDeviceMac, tvDeviceName, tvTitle);
    }
    // Yields a full resource name, for example "com.melvonex.antling:id/tv_title".
    String missingId = rootView.getResources().getResourceName(id);
    // Because the lookups run in field order, the first missing one is reported; with
    // btn_pair_status and tv_title both absent, the message names btn_pair_status.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
