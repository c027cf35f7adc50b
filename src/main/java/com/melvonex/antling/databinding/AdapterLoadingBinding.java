/*
 * Holds typed references to a loading row: a LinearLayout root with an answer avatar ImageView, a
 * FrameLayout container and a CustomLottieView animation. Both inflate overloads end in bind,
 * which looks up the three children in order and throws a NullPointerException naming the first
 * missing id. There is no mainLlRoot field here; the root is reached only through getRoot.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;
import com.melvonex.antling.view.lottieview.CustomLottieView;

public final class AdapterLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAnswerAvatar;

  @NonNull
  public final FrameLayout lottieContainer;

  @NonNull
  public final CustomLottieView lottieLoading;

  private AdapterLoadingBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAnswerAvatar,
      @NonNull FrameLayout lottieContainer, @NonNull CustomLottieView lottieLoading) {
    this.rootView = rootView;
    this.ivAnswerAvatar = ivAnswerAvatar;
    this.lottieContainer = lottieContainer;
    this.lottieLoading = lottieLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false, so parent only lends layout params; attaching is left to addView
    // below, which throws a NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.adapter_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterLoadingBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      // Lookups run in this order, so with both iv_answer_avatar and lottie_loading absent the
      // error names iv_answer_avatar.
      id = R.id.iv_answer_avatar;
      ImageView ivAnswerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAnswerAvatar == null) {
        break missingId;
      }

      id = R.id.lottie_container;
      FrameLayout lottieContainer = ViewBindings.findChildViewById(rootView, id);
      if (lottieContainer == null) {
        break missingId;
      }

      id = R.id.lottie_loading;
      // findChildViewById searches descendants at any depth below the root, so nested views are
      // found as well as direct children.
      CustomLottieView lottieLoading = ViewBindings.findChildViewById(rootView, id);
      if (lottieLoading == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a LinearLayout.
      return new AdapterLoadingBinding((LinearLayout) rootView, ivAnswerAvatar, lottieContainer,
          lottieLoading);
    }
    // getResourceName turns the int id into a readable name for the message; an id with no
    // resource name makes it throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
