/*
 * Binds the item_translation_history layout, whose root is a LinearLayout, to four TextViews:
 * pair, preview, time and title. Each inflate overload creates the tree and passes it to bind.
 * bind finds the four ids in that fixed order and returns a binding only when every lookup returns
 * a view. The first absent id stops the search and is named in a NullPointerException.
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
 * - Layout: R.layout.item_translation_history
 * - Package: com.melvonex.antling.databinding
 */
public final class ItemTranslationHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView historyItemPair;

  @NonNull
  public final TextView historyItemPreview;

  @NonNull
  public final TextView historyItemTime;

  @NonNull
  public final TextView historyItemTitle;

  /**
   * Private, so callers go through bind, which guarantees all four views were found before
   * construction.
   */
  private ItemTranslationHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView historyItemPair, @NonNull TextView historyItemPreview,
      @NonNull TextView historyItemTime, @NonNull TextView historyItemTitle) {
    this.rootView = rootView;
    this.historyItemPair = historyItemPair;
    this.historyItemPreview = historyItemPreview;
    this.historyItemTime = historyItemTime;
    this.historyItemTitle = historyItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTranslationHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment; the root's layout parameters from the layout
    // then go unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTranslationHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only for layout parameters; the false flag keeps the inflater from adding the
    // root.
    View root = inflater.inflate(R.layout.item_translation_history, parent, false);
    if (attachToParent) {
      // attachToParent set to true with a null parent throws NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTranslationHistoryBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Each step sets id before its lookup, so after a break id still names the view that failed.
    missingId: {
      id = R.id.history_item_pair;
      TextView historyItemPair = ViewBindings.findChildViewById(rootView, id);
      if (historyItemPair == null) {
        break missingId;
      }

      id = R.id.history_item_preview;
      TextView historyItemPreview = ViewBindings.findChildViewById(rootView, id);
      if (historyItemPreview == null) {
        break missingId;
      }

      id = R.id.history_item_time;
      TextView historyItemTime = ViewBindings.findChildViewById(rootView, id);
      if (historyItemTime == null) {
        break missingId;
      }

      id = R.id.history_item_title;
      TextView historyItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (historyItemTitle == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException for any other root
      // type.
      return new ItemTranslationHistoryBinding((LinearLayout) rootView, historyItemPair,
          historyItemPreview, historyItemTime, historyItemTitle);
    }
    // For example, if history_item_preview is missing, the pair lookup succeeds, id becomes
    // R.id.history_item_preview, the time and title lookups are skipped, and that id's full
    // resource name is put in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
