/*
 * Binds the item_transcript_segment layout, whose root is a LinearLayout, to three TextViews:
 * original, time and translated. inflate builds the view tree and hands it to bind. bind looks up
 * each id in that order and builds the binding only when all three are present. Otherwise it
 * throws NullPointerException naming the first id it could not find.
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
 * - Layout: R.layout.item_transcript_segment
 * - Package: com.melvonex.antling.databinding
 */
public final class ItemTranscriptSegmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemSegmentOriginal;

  @NonNull
  public final TextView itemSegmentTime;

  @NonNull
  public final TextView itemSegmentTranslated;

  /**
   * Kept private so that every instance comes from bind with all fields non-null.
   */
  private ItemTranscriptSegmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemSegmentOriginal, @NonNull TextView itemSegmentTime,
      @NonNull TextView itemSegmentTranslated) {
    this.rootView = rootView;
    this.itemSegmentOriginal = itemSegmentOriginal;
    this.itemSegmentTime = itemSegmentTime;
    this.itemSegmentTranslated = itemSegmentTranslated;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTranscriptSegmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the item with no parent, so the layout's root parameters are not applied; the caller
    // attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTranscriptSegmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag stops the inflater from adding the root to parent; parent only provides
    // layout parameters here.
    View root = inflater.inflate(R.layout.item_transcript_segment, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTranscriptSegmentBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // The lookup order is original, time, translated, so a missing original is reported even if
      // the later views are missing too.
      id = R.id.item_segment_original;
      TextView itemSegmentOriginal = ViewBindings.findChildViewById(rootView, id);
      if (itemSegmentOriginal == null) {
        break missingId;
      }

      id = R.id.item_segment_time;
      TextView itemSegmentTime = ViewBindings.findChildViewById(rootView, id);
      if (itemSegmentTime == null) {
        break missingId;
      }

      id = R.id.item_segment_translated;
      TextView itemSegmentTranslated = ViewBindings.findChildViewById(rootView, id);
      if (itemSegmentTranslated == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of the tree is not a LinearLayout.
      return new ItemTranscriptSegmentBinding((LinearLayout) rootView, itemSegmentOriginal,
          itemSegmentTime, itemSegmentTranslated);
    }
    // For example, if item_segment_translated alone is missing, the first two lookups succeed and
    // the message carries the resource name of R.id.item_segment_translated.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
