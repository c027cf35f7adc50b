/*
 * Binds the fragment_home_disconnected layout by inflating it, optionally attaching it, and then
 * looking up five required children in a fixed order. The first missing child stops the lookup and
 * raises a NullPointerException naming its id; otherwise the root, cast to LinearLayout, and the
 * five views go into a private constructor that only stores them.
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

public final class FragmentHomeDisconnectedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView homeTitleText;

  @NonNull
  public final TextView homeTvAddGlasses;

  @NonNull
  public final TextView homeTvSubtitle;

  @NonNull
  public final LinearLayout llConnectDevice;

  @NonNull
  public final TextView pairYourA;

  /**
   * Private: bind is the only caller and supplies a non-null view for every parameter.
   */
  private FragmentHomeDisconnectedBinding(@NonNull LinearLayout rootView,
      @NonNull TextView homeTitleText, @NonNull TextView homeTvAddGlasses,
      @NonNull TextView homeTvSubtitle, @NonNull LinearLayout llConnectDevice,
      @NonNull TextView pairYourA) {
    this.rootView = rootView;
    this.homeTitleText = homeTitleText;
    this.homeTvAddGlasses = homeTvAddGlasses;
    this.homeTvSubtitle = homeTvSubtitle;
    this.llConnectDevice = llConnectDevice;
    this.pairYourA = pairYourA;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeDisconnectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeDisconnectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's own root; the parent only supplies
    // layout params here.
    View root = inflater.inflate(R.layout.fragment_home_disconnected, parent, false);
    if (attachToParent) {
      // Throws if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeDisconnectedBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // A miss breaks out of this block, past the return, to the throw with id still holding the
    // missing view's id.
    missingId: {
      id = R.id.home_title_text;
      TextView homeTitleText = ViewBindings.findChildViewById(rootView, id);
      if (homeTitleText == null) {
        break missingId;
      }

      id = R.id.home_tv_add_glasses;
      TextView homeTvAddGlasses = ViewBindings.findChildViewById(rootView, id);
      if (homeTvAddGlasses == null) {
        break missingId;
      }

      id = R.id.home_tv_subtitle;
      TextView homeTvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (homeTvSubtitle == null) {
        break missingId;
      }

      id = R.id.ll_connect_device;
      LinearLayout llConnectDevice = ViewBindings.findChildViewById(rootView, id);
      if (llConnectDevice == null) {
        break missingId;
      }

      id = R.id.pair_your_a;
      TextView pairYourA = ViewBindings.findChildViewById(rootView, id);
      if (pairYourA == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; a root that is not a LinearLayout fails here
      // with a ClassCastException.
      return new FragmentHomeDisconnectedBinding((LinearLayout) rootView, homeTitleText,
          homeTvAddGlasses, homeTvSubtitle, llConnectDevice, pairYourA);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // With both home_tv_subtitle and pair_your_a absent, home_tv_subtitle is checked first and is
    // the one named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
