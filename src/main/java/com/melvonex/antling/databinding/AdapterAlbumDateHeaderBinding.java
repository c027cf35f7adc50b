/*
 * Holds typed references to an album date header row: a RelativeLayout root with a date TextView
 * and a select-all TextView. Both inflate overloads end in bind, which looks up the two children
 * in order and throws a NullPointerException naming the first absent id.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class AdapterAlbumDateHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView itemAlbumSelectAllTv;

  @NonNull
  public final RelativeLayout mainLlRoot;

  @NonNull
  public final TextView tvDateHeader;

  private AdapterAlbumDateHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView itemAlbumSelectAllTv, @NonNull RelativeLayout mainLlRoot,
      @NonNull TextView tvDateHeader) {
    this.rootView = rootView;
    this.itemAlbumSelectAllTv = itemAlbumSelectAllTv;
    this.mainLlRoot = mainLlRoot;
    this.tvDateHeader = tvDateHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterAlbumDateHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterAlbumDateHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below; a null parent with attachToParent true throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.adapter_album_date_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterAlbumDateHeaderBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.item_album_select_all_tv;
      TextView itemAlbumSelectAllTv = ViewBindings.findChildViewById(rootView, id);
      if (itemAlbumSelectAllTv == null) {
        break missingId;
      }

      // The root doubles as mainLlRoot; a root that is not a RelativeLayout throws
      // ClassCastException here, before tvDateHeader is looked up.
      RelativeLayout mainLlRoot = (RelativeLayout) rootView;

      id = R.id.tvDateHeader;
      TextView tvDateHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvDateHeader == null) {
        break missingId;
      }

      // rootView and mainLlRoot receive the same object, so either reaches the row's root.
      return new AdapterAlbumDateHeaderBinding((RelativeLayout) rootView, itemAlbumSelectAllTv,
          mainLlRoot, tvDateHeader);
    }
    // getResourceName turns the int id into a readable name for the message; an id with no
    // resource name makes it throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
