/*
 * Binds the image preview layout, a FrameLayout holding a background View, a ZoomableImageView, an
 * ImageView named ivPlay and an ExoPlayer PlayerView. inflate creates the tree from
 * item_image_preview, and bind resolves all four children in order: background, image, play
 * button, then player. The binding is built only if every lookup succeeds; otherwise a
 * NullPointerException names the first missing ID's resource name.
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
import com.melvonex.antling.view.ZoomableImageView;
import com.google.android.exoplayer2.ui.PlayerView;

public final class ItemImagePreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View itemBgView;

  @NonNull
  public final ZoomableImageView ivImage;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final PlayerView playerView;

  private ItemImagePreviewBinding(@NonNull FrameLayout rootView, @NonNull View itemBgView,
      @NonNull ZoomableImageView ivImage, @NonNull ImageView ivPlay,
      @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.itemBgView = itemBgView;
    this.ivImage = ivImage;
    this.ivPlay = ivPlay;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent-derived layout params;
    // attaching below requires a non-null parent.
    View root = inflater.inflate(R.layout.item_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImagePreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_bg_view;
      // itemBgView is typed as a plain View, so a view of any class with this ID satisfies the
      // lookup.
      View itemBgView = ViewBindings.findChildViewById(rootView, id);
      if (itemBgView == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ZoomableImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.player_view;
      // PlayerView comes from the ExoPlayer UI library; if the view with this ID is another class,
      // the assignment fails with a ClassCastException rather than a missing-view error.
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // Only reached once all four lookups are non-null; the root is cast to FrameLayout without a
      // check.
      return new ItemImagePreviewBinding((FrameLayout) rootView, itemBgView, ivImage, ivPlay,
          playerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
