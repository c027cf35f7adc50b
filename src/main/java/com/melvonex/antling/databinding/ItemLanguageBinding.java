/*
 * Binds one language list row, a ConstraintLayout root with an ImageView ivSelected and two
 * TextViews for the language code and name. inflate builds the row from item_language. bind
 * resolves iv_selected, tv_language_code and tv_language_name in that order, and returns a binding
 * only if all three exist.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class ItemLanguageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final TextView tvLanguageCode;

  @NonNull
  public final TextView tvLanguageName;

  private ItemLanguageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivSelected,
      @NonNull TextView tvLanguageCode, @NonNull TextView tvLanguageName) {
    this.rootView = rootView;
    this.ivSelected = ivSelected;
    this.tvLanguageCode = tvLanguageCode;
    this.tvLanguageName = tvLanguageName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_language, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it; the
    // inflater itself never attaches the row.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLanguageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_selected;
      // The lookup searches beneath rootView only, so these IDs must be on descendants of the
      // root.
      ImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivSelected == null) {
        break missingId;
      }

      id = R.id.tv_language_code;
      TextView tvLanguageCode = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageCode == null) {
        break missingId;
      }

      id = R.id.tv_language_name;
      TextView tvLanguageName = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageName == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout.
      return new ItemLanguageBinding((ConstraintLayout) rootView, ivSelected, tvLanguageCode,
          tvLanguageName);
    }
    // If tv_language_code is missing while iv_selected is present, id still holds
    // R.id.tv_language_code here, so the message names that view and not the later
    // tv_language_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
