/*
 * Binds the progress dialog's views, a CustomLottieView, a ProgressBar and the tvProgressText and
 * tvTip TextViews, under a LinearLayout root. The inflate methods create the tree from the layout
 * and hand it to bind. bind checks all four children in order and returns a binding only when
 * every one is present, throwing otherwise.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;
import com.melvonex.antling.view.lottieview.CustomLottieView;

public final class DialogCommonProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomLottieView lottieView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvProgressText;

  @NonNull
  public final TextView tvTip;

  private DialogCommonProgressBinding(@NonNull LinearLayout rootView,
      @NonNull CustomLottieView lottieView, @NonNull ProgressBar progressBar,
      @NonNull TextView tvProgressText, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.lottieView = lottieView;
    this.progressBar = progressBar;
    this.tvProgressText = tvProgressText;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_common_progress, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent because addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonProgressBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step records the id before searching, so a break carries the first missing view out; if
    // progress_bar is absent, for example, the message names it and the two TextViews are not
    // searched.
    missingId: {
      id = R.id.lottie_view;
      CustomLottieView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // The assignment casts the found view to ProgressBar, so a different view class under this
      // id throws instead of returning null.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_progress_text;
      TextView tvProgressText = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressText == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      return new DialogCommonProgressBinding((LinearLayout) rootView, lottieView, progressBar,
          tvProgressText, tvTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
