/*
 * Holds typed references to an album image cell: a RelativeLayout root with a RoundCornerImageView
 * for the picture, a check ImageView and a video time TextView. Both inflate overloads end in
 * bind, which finds the children by id in order and throws a NullPointerException naming the first
 * missing one.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;
import com.melvonex.antling.view.RoundCornerImageView;

public final class AdapterAlbumImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCheck;

  /**
   * Typed as RoundCornerImageView, so the view with id ivImage must be of that class for bind to
   * succeed.
   */
  @NonNull
  public final RoundCornerImageView ivImage;

  @NonNull
  public final RelativeLayout mainLlRoot;

  @NonNull
  public final TextView tvVideoTime;

  private AdapterAlbumImageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivCheck,
      @NonNull RoundCornerImageView ivImage, @NonNull RelativeLayout mainLlRoot,
      @NonNull TextView tvVideoTime) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.ivImage = ivImage;
    this.mainLlRoot = mainLlRoot;
    this.tvVideoTime = tvVideoTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterAlbumImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterAlbumImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below; a null parent with attachToParent true throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.adapter_album_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterAlbumImageBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.ivCheck;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.ivImage;
      // Assigning to a RoundCornerImageView variable inserts a cast, so a plain ImageView under
      // this id fails with ClassCastException instead of the missing-view error.
      RoundCornerImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      // The root doubles as mainLlRoot; a root that is not a RelativeLayout throws
      // ClassCastException here, before tv_video_time is looked up.
      RelativeLayout mainLlRoot = (RelativeLayout) rootView;

      id = R.id.tv_video_time;
      TextView tvVideoTime = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoTime == null) {
        break missingId;
      }

      // rootView and mainLlRoot receive the same object, so either reaches the cell's root.
      return new AdapterAlbumImageBinding((RelativeLayout) rootView, ivCheck, ivImage, mainLlRoot,
          tvVideoTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
