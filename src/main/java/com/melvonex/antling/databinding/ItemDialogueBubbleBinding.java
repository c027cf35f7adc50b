/*
 * Holds typed references to the five views of the dialogue bubble layout, found by ID under a
 * FrameLayout root. Both inflate overloads inflate that layout and pass the result to bind. bind
 * looks up each child in a fixed order and builds an instance only when all five exist; otherwise
 * it throws, naming the first missing ID. The fields are final and set once in the private
 * constructor, so an instance can only come from bind.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class ItemDialogueBubbleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView dialogueBubbleIcon;

  @NonNull
  public final LinearLayout dialogueBubbleInner;

  @NonNull
  public final TextView dialogueBubbleOriginal;

  @NonNull
  public final LinearLayout dialogueBubbleOriginalLayout;

  @NonNull
  public final TextView dialogueBubbleTranslated;

  private ItemDialogueBubbleBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView dialogueBubbleIcon, @NonNull LinearLayout dialogueBubbleInner,
      @NonNull TextView dialogueBubbleOriginal,
      @NonNull LinearLayout dialogueBubbleOriginalLayout,
      @NonNull TextView dialogueBubbleTranslated) {
    this.rootView = rootView;
    this.dialogueBubbleIcon = dialogueBubbleIcon;
    this.dialogueBubbleInner = dialogueBubbleInner;
    this.dialogueBubbleOriginal = dialogueBubbleOriginal;
    this.dialogueBubbleOriginalLayout = dialogueBubbleOriginalLayout;
    this.dialogueBubbleTranslated = dialogueBubbleTranslated;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDialogueBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDialogueBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false lets the parent supply layout params for the
    // root's layout attributes, while the inflated root itself is returned instead of the parent;
    // attaching is handled separately below.
    View root = inflater.inflate(R.layout.item_dialogue_bubble, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDialogueBubbleBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump to the error path. id is assigned before every
    // lookup, so on leaving the block it still holds the ID that was not found.
    missingId: {
      id = R.id.dialogue_bubble_icon;
      ImageView dialogueBubbleIcon = ViewBindings.findChildViewById(rootView, id);
      if (dialogueBubbleIcon == null) {
        break missingId;
      }

      id = R.id.dialogue_bubble_inner;
      LinearLayout dialogueBubbleInner = ViewBindings.findChildViewById(rootView, id);
      if (dialogueBubbleInner == null) {
        break missingId;
      }

      id = R.id.dialogue_bubble_original;
      TextView dialogueBubbleOriginal = ViewBindings.findChildViewById(rootView, id);
      if (dialogueBubbleOriginal == null) {
        break missingId;
      }

      id = R.id.dialogue_bubble_original_layout;
      LinearLayout dialogueBubbleOriginalLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogueBubbleOriginalLayout == null) {
        break missingId;
      }

      id = R.id.dialogue_bubble_translated;
      TextView dialogueBubbleTranslated = ViewBindings.findChildViewById(rootView, id);
      if (dialogueBubbleTranslated == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the cast requires the layout's root to be a
      // FrameLayout, otherwise a ClassCastException is thrown here.
      return new ItemDialogueBubbleBinding((FrameLayout) rootView, dialogueBubbleIcon,
          dialogueBubbleInner, dialogueBubbleOriginal, dialogueBubbleOriginalLayout,
          dialogueBubbleTranslated);
    }
    // getResourceName turns the numeric ID into its full resource name, so a missing icon yields a
    // message ending in a name of the form package:id/dialogue_bubble_icon rather than a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
