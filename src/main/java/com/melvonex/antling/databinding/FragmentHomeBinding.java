/*
 * Binds the fragment_home layout, whose LinearLayout root also serves as mainLlRoot, and looks up
 * one child, the FrameLayout status_fragment_container, failing with a NullPointerException naming
 * that id when it is absent.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout mainLlRoot;

  @NonNull
  public final FrameLayout statusFragmentContainer;

  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout mainLlRoot,
      @NonNull FrameLayout statusFragmentContainer) {
    this.rootView = rootView;
    this.mainLlRoot = mainLlRoot;
    this.statusFragmentContainer = statusFragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so root is the layout's own view; it is added to parent only on
    // request.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // No lookup here: the root itself is mainLlRoot, so rootView and mainLlRoot end up as the same
    // object.
    LinearLayout mainLlRoot = (LinearLayout) rootView;

    int id = R.id.status_fragment_container;
    FrameLayout statusFragmentContainer = ViewBindings.findChildViewById(rootView, id);
    if (statusFragmentContainer == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    return new FragmentHomeBinding((LinearLayout) rootView, mainLlRoot, statusFragmentContainer);
  }
}
