/*
 * Binds the fragment_add_success layout, rooted in a FrameLayout, to eight typed child views,
 * including the project's CustomLottieView. inflate creates the tree and passes it to bind. bind
 * finds each id in alphabetical order and constructs the object only if all eight are present.
 * Otherwise it throws a NullPointerException naming the first id not found.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;
import com.melvonex.antling.view.lottieview.CustomLottieView;

public final class FragmentAddSuccessBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnStartTutorial;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivGlasses;

  @NonNull
  public final ImageView ivSuccessIcon;

  /**
   * Typed as CustomLottieView, so the view under lottie_animation must be that class or a
   * subclass. Otherwise bind fails with ClassCastException at its assignment.
   */
  @NonNull
  public final CustomLottieView lottieAnimation;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvPairingStatus;

  @NonNull
  public final TextView tvTestTitle;

  private FragmentAddSuccessBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnStartTutorial, @NonNull ImageView ivBack,
      @NonNull ImageView ivGlasses, @NonNull ImageView ivSuccessIcon,
      @NonNull CustomLottieView lottieAnimation, @NonNull TextView tvDeviceName,
      @NonNull TextView tvPairingStatus, @NonNull TextView tvTestTitle) {
    this.rootView = rootView;
    this.btnStartTutorial = btnStartTutorial;
    this.ivBack = ivBack;
    this.ivGlasses = ivGlasses;
    this.ivSuccessIcon = ivSuccessIcon;
    this.lottieAnimation = lottieAnimation;
    this.tvDeviceName = tvDeviceName;
    this.tvPairingStatus = tvPairingStatus;
    this.tvTestTitle = tvTestTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without a parent to size its layout parameters against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind always receives the FrameLayout root. A true
    // attachToParent then calls addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_add_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddSuccessBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btn_start_tutorial;
      AppCompatButton btnStartTutorial = ViewBindings.findChildViewById(rootView, id);
      if (btnStartTutorial == null) {
        break missingId;
      }

      // iv_back and tv_test_title are also looked up by FragmentAddGlassesBinding. Each lookup
      // searches only the tree under rootView, so equal id names in different layouts do not
      // clash.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_glasses;
      ImageView ivGlasses = ViewBindings.findChildViewById(rootView, id);
      if (ivGlasses == null) {
        break missingId;
      }

      id = R.id.iv_success_icon;
      ImageView ivSuccessIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSuccessIcon == null) {
        break missingId;
      }

      id = R.id.lottie_animation;
      CustomLottieView lottieAnimation = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimation == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_pairing_status;
      TextView tvPairingStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPairingStatus == null) {
        break missingId;
      }

      id = R.id.tv_test_title;
      TextView tvTestTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTestTitle == null) {
        break missingId;
      }

      // The root cast expects a FrameLayout and throws ClassCastException otherwise. It runs only
      // after all eight lookups succeeded.
      return new FragmentAddSuccessBinding((FrameLayout) rootView, btnStartTutorial, ivBack,
          ivGlasses, ivSuccessIcon, lottieAnimation, tvDeviceName, tvPairingStatus, tvTestTitle);
    }
    // id names the lookup that broke out. If tv_device_name is absent, the message reports
    // tv_device_name even when tv_pairing_status and tv_test_title are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
