/*
 * Binds the translation history bottom sheet's five child views, a LinearLayout new button, a
 * RecyclerView, a close ImageView and two TextViews, to final fields beneath a LinearLayout root.
 * inflate creates the view tree from the layout and passes it to bind, which can also be called on
 * a tree inflated elsewhere. bind performs every lookup up front, so the fields never change
 * afterward.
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

public final class BottomSheetTranslationHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout historyNewBtn;

  @NonNull
  public final RecyclerView historyRecycler;

  @NonNull
  public final ImageView historySheetClose;

  @NonNull
  public final TextView historySheetTitle;

  @NonNull
  public final TextView tvCreateNew;

  private BottomSheetTranslationHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout historyNewBtn, @NonNull RecyclerView historyRecycler,
      @NonNull ImageView historySheetClose, @NonNull TextView historySheetTitle,
      @NonNull TextView tvCreateNew) {
    this.rootView = rootView;
    this.historyNewBtn = historyNewBtn;
    this.historyRecycler = historyRecycler;
    this.historySheetClose = historySheetClose;
    this.historySheetTitle = historySheetTitle;
    this.tvCreateNew = tvCreateNew;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetTranslationHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from the XML; a container that adds
    // it later supplies its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetTranslationHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_translation_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetTranslationHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The id local is set before each lookup, so after any break it holds exactly the view id that
    // came back null; the return inside the block is reached only when all five lookups succeed.
    missingId: {
      id = R.id.history_new_btn;
      LinearLayout historyNewBtn = ViewBindings.findChildViewById(rootView, id);
      if (historyNewBtn == null) {
        break missingId;
      }

      id = R.id.history_recycler;
      RecyclerView historyRecycler = ViewBindings.findChildViewById(rootView, id);
      if (historyRecycler == null) {
        break missingId;
      }

      id = R.id.history_sheet_close;
      ImageView historySheetClose = ViewBindings.findChildViewById(rootView, id);
      if (historySheetClose == null) {
        break missingId;
      }

      id = R.id.history_sheet_title;
      TextView historySheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (historySheetTitle == null) {
        break missingId;
      }

      id = R.id.tvCreateNew;
      TextView tvCreateNew = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateNew == null) {
        break missingId;
      }

      // The cast needs the layout's root element to be a LinearLayout, matching the type getRoot
      // returns.
      return new BottomSheetTranslationHistoryBinding((LinearLayout) rootView, historyNewBtn,
          historyRecycler, historySheetClose, historySheetTitle, tvCreateNew);
    }
    // getResourceName turns the numeric id into a readable name in package:type/entry form, so the
    // thrown message points at the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
