/*
 * Binds the language selector dialog's cancel text, title text and language list to typed fields
 * over a ConstraintLayout root. inflate inflates the layout and routes it through bind. bind finds
 * the three required views by ID and throws if any is absent, so every constructed instance has
 * non-null fields. The RecyclerView field is bound without this class setting any adapter or
 * layout manager on it.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class DialogLanguageSelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dialogCancelBtn;

  @NonNull
  public final TextView dialogTitleTv;

  @NonNull
  public final RecyclerView langListRv;

  /**
   * Reachable only through bind, after all three lookups succeed.
   */
  private DialogLanguageSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dialogCancelBtn, @NonNull TextView dialogTitleTv,
      @NonNull RecyclerView langListRv) {
    this.rootView = rootView;
    this.dialogCancelBtn = dialogCancelBtn;
    this.dialogTitleTv = dialogTitleTv;
    this.langListRv = langListRv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLanguageSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLanguageSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root; parent, when given, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.dialog_language_selector, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLanguageSelectorBinding bind(@NonNull View rootView) {
    // The first required view that is missing breaks out and its ID is reported.
    int id;
    missingId: {
      id = R.id.dialog_cancel_btn;
      TextView dialogCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (dialogCancelBtn == null) {
        break missingId;
      }

      id = R.id.dialog_title_tv;
      TextView dialogTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitleTv == null) {
        break missingId;
      }

      id = R.id.lang_list_rv;
      RecyclerView langListRv = ViewBindings.findChildViewById(rootView, id);
      if (langListRv == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new DialogLanguageSelectorBinding((ConstraintLayout) rootView, dialogCancelBtn,
          dialogTitleTv, langListRv);
    }
    // id still holds the ID that was not found, e.g. "com.melvonex.antling:id/lang_list_rv".
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so binding an incomplete tree crashes with the missing view's name
    // instead of leaving a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
