/*
 * Binds the item_translation_history_swipe layout, whose root is a FrameLayout, to six views.
 * These are a delete TextView, a foreground LinearLayout, and pair, preview, time and title
 * TextViews. inflate creates the tree and passes it to bind. bind looks up the six ids in that
 * order and builds the binding only when all of them are found. The first id whose lookup returns
 * null is reported in a NullPointerException, and the remaining ids are not searched.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

/**
 * - Kind: ViewBinding
 * - Layout: R.layout.item_translation_history_swipe
 * - Package: com.melvonex.antling.databinding
 */
public final class ItemTranslationHistorySwipeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView historyItemDelete;

  @NonNull
  public final LinearLayout historyItemForeground;

  @NonNull
  public final TextView historyItemPair;

  @NonNull
  public final TextView historyItemPreview;

  @NonNull
  public final TextView historyItemTime;

  @NonNull
  public final TextView historyItemTitle;

  /**
   * Private; the only caller is bind, once each of the six lookups has returned a view.
   */
  private ItemTranslationHistorySwipeBinding(@NonNull FrameLayout rootView,
      @NonNull TextView historyItemDelete, @NonNull LinearLayout historyItemForeground,
      @NonNull TextView historyItemPair, @NonNull TextView historyItemPreview,
      @NonNull TextView historyItemTime, @NonNull TextView historyItemTitle) {
    this.rootView = rootView;
    this.historyItemDelete = historyItemDelete;
    this.historyItemForeground = historyItemForeground;
    this.historyItemPair = historyItemPair;
    this.historyItemPreview = historyItemPreview;
    this.historyItemTime = historyItemTime;
    this.historyItemTitle = historyItemTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTranslationHistorySwipeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout parameters from the layout are not applied and the
    // root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTranslationHistorySwipeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root here even when parent is non-null; parent only shapes
    // its layout parameters.
    View root = inflater.inflate(R.layout.item_translation_history_swipe, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTranslationHistorySwipeBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // Lookups run delete, foreground, pair, preview, time, title; this order decides which id is
      // reported when several are missing.
      id = R.id.history_item_delete;
      TextView historyItemDelete = ViewBindings.findChildViewById(rootView, id);
      if (historyItemDelete == null) {
        break missingId;
      }

      id = R.id.history_item_foreground;
      // findChildViewById returns the type the assignment asks for, so a view with this id that is
      // not a LinearLayout throws ClassCastException here rather than reaching the null check.
      LinearLayout historyItemForeground = ViewBindings.findChildViewById(rootView, id);
      if (historyItemForeground == null) {
        break missingId;
      }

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

      // The root must be a FrameLayout for this cast; any other root throws ClassCastException.
      return new ItemTranslationHistorySwipeBinding((FrameLayout) rootView, historyItemDelete,
          historyItemForeground, historyItemPair, historyItemPreview, historyItemTime,
          historyItemTitle);
    }
    // For example, if history_item_time is absent, the first four lookups succeed, id holds
    // R.id.history_item_time, title is never searched, and the message names the time id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
