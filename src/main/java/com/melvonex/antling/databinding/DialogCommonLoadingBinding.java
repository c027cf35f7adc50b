/*
 * Binds the loading dialog's views, a CustomLottieView and a message TextView, under a
 * LinearLayout root; inflate creates the tree, and bind resolves both children or throws naming
 * the one that is absent.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;
import com.melvonex.antling.view.lottieview.CustomLottieView;

public final class DialogCommonLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomLottieView lottieView;

  @NonNull
  public final TextView tvMessage;

  private DialogCommonLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull CustomLottieView lottieView, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.lottieView = lottieView;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for layout params; the result is attached by hand below when asked, so
    // the method returns the inflated root.
    View root = inflater.inflate(R.layout.dialog_common_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonLoadingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // lottie_view is searched first, so if both views are absent the message names lottie_view.
    missingId: {
      id = R.id.lottie_view;
      CustomLottieView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // All lookups succeeded; the root is cast to LinearLayout, so any other root type throws
      // ClassCastException.
      return new DialogCommonLoadingBinding((LinearLayout) rootView, lottieView, tvMessage);
    }
    // Runs only after a break, turning the remembered id into its resource name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
