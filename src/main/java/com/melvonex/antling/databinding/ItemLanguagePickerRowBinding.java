/*
 * Binds a language picker row whose layout is a single TextView with no child views. inflate
 * creates it from item_language_picker_row. bind only checks for null and wraps the view, so
 * getRoot is the only way to reach the text.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvonex.antling.R;

public final class ItemLanguagePickerRowBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemLanguagePickerRowBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLanguagePickerRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLanguagePickerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_language_picker_row, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLanguagePickerRowBinding bind(@NonNull View rootView) {
    // With no children to look up, null is the only failure checked, reported as a
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the inflated root itself to be a TextView.
    return new ItemLanguagePickerRowBinding((TextView) rootView);
  }
}
