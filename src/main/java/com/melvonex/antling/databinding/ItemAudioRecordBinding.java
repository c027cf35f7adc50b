/*
 * Wraps one inflated row layout. The inflate overloads create the views, and bind looks up the two
 * required TextViews under the root and keeps them as fields. If either is absent, bind throws
 * instead. The binding holds no state beyond these view references.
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

/**
 * - Kind: ViewBinding
 * - Layout: R.layout.item_audio_record
 * - Package: com.melvonex.antling.databinding
 */
public final class ItemAudioRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemAudioMeta;

  @NonNull
  public final TextView itemAudioTitle;

  private ItemAudioRecordBinding(@NonNull LinearLayout rootView, @NonNull TextView itemAudioMeta,
      @NonNull TextView itemAudioTitle) {
    this.rootView = rootView;
    this.itemAudioMeta = itemAudioMeta;
    this.itemAudioTitle = itemAudioTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAudioRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAudioRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the row itself rather than the parent, which is
    // what bind needs, so attaching is done by hand below. With attachToParent true, parent must
    // be non-null.
    View root = inflater.inflate(R.layout.item_audio_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAudioRecordBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.item_audio_meta;
      TextView itemAudioMeta = ViewBindings.findChildViewById(rootView, id);
      if (itemAudioMeta == null) {
        break missingId;
      }

      id = R.id.item_audio_title;
      TextView itemAudioTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemAudioTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ItemAudioRecordBinding((LinearLayout) rootView, itemAudioMeta, itemAudioTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If item_audio_meta is found but item_audio_title is not, id still holds item_audio_title
    // here, and the message names that resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
