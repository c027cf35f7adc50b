/*
 * Holds typed references to one album grid item: a FrameLayout root with a picture ImageView and a
 * check icon ImageView. Both inflate overloads end in bind, which finds the two children by id and
 * throws a NullPointerException naming the first missing id.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class AdapterAlbumBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final FrameLayout mainLlRoot;

  private AdapterAlbumBinding(@NonNull FrameLayout rootView, @NonNull ImageView checkIcon,
      @NonNull ImageView imageView, @NonNull FrameLayout mainLlRoot) {
    this.rootView = rootView;
    this.checkIcon = checkIcon;
    this.imageView = imageView;
    this.mainLlRoot = mainLlRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below; a null parent with attachToParent true throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.adapter_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterAlbumBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      // checkIcon is looked up before imageView, so when both are missing the error names
      // checkIcon.
      id = R.id.checkIcon;
      ImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // mainLlRoot is the root view cast, not a lookup, so it is the same FrameLayout that getRoot
      // returns.
      FrameLayout mainLlRoot = (FrameLayout) rootView;

      return new AdapterAlbumBinding((FrameLayout) rootView, checkIcon, imageView, mainLlRoot);
    }
    // getResourceName turns the int id into a readable name for the message; an id with no
    // resource name makes it throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
