/*
 * Holds typed references to the three child views of the language picker bottom sheet, a close
 * ImageView, a RecyclerView and a title TextView, under a LinearLayout root. Both inflate methods
 * end in bind, which either returns a binding with every field set or throws, so a caller never
 * holds a binding with a null field.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class BottomSheetLanguagePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView langPickerClose;

  @NonNull
  public final RecyclerView langPickerRv;

  @NonNull
  public final TextView langPickerTitle;

  private BottomSheetLanguagePickerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView langPickerClose, @NonNull RecyclerView langPickerRv,
      @NonNull TextView langPickerTitle) {
    this.rootView = rootView;
    this.langPickerClose = langPickerClose;
    this.langPickerRv = langPickerRv;
    this.langPickerTitle = langPickerTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetLanguagePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetLanguagePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here and is done by hand below, so the call returns the inflated
    // root rather than the parent; the parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.bottom_sheet_language_picker, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetLanguagePickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and stop at the first absent view, leaving its id in id: if
    // lang_picker_rv is missing, the message names it and lang_picker_title is never searched.
    missingId: {
      id = R.id.lang_picker_close;
      ImageView langPickerClose = ViewBindings.findChildViewById(rootView, id);
      if (langPickerClose == null) {
        break missingId;
      }

      id = R.id.lang_picker_rv;
      RecyclerView langPickerRv = ViewBindings.findChildViewById(rootView, id);
      if (langPickerRv == null) {
        break missingId;
      }

      id = R.id.lang_picker_title;
      TextView langPickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (langPickerTitle == null) {
        break missingId;
      }

      return new BottomSheetLanguagePickerBinding((LinearLayout) rootView, langPickerClose,
          langPickerRv, langPickerTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
