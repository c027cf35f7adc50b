/*
 * Binds the item_voice_tone layout, whose root is a ConstraintLayout, to three TextViews:
 * btnSelect, tvVoiceName and tvVoiceType. inflate builds the tree and passes it to bind. bind
 * resolves the three ids in order and builds the binding only when none of them is missing. If one
 * is missing, it throws NullPointerException naming the first absent id.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

/**
 * - Kind: ViewBinding
 * - Layout: R.layout.item_voice_tone
 * - Package: com.melvonex.antling.databinding
 */
public final class ItemVoiceToneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnSelect;

  @NonNull
  public final TextView tvVoiceName;

  @NonNull
  public final TextView tvVoiceType;

  /**
   * Private so that instances exist only after bind has found every view.
   */
  private ItemVoiceToneBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnSelect,
      @NonNull TextView tvVoiceName, @NonNull TextView tvVoiceType) {
    this.rootView = rootView;
    this.btnSelect = btnSelect;
    this.tvVoiceName = tvVoiceName;
    this.tvVoiceType = tvVoiceType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVoiceToneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout's root parameters are not resolved and the caller
    // must attach the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVoiceToneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the root out of parent; parent only supplies layout parameters at this
    // point.
    View root = inflater.inflate(R.layout.item_voice_tone, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVoiceToneBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // btn_select is resolved as a TextView, so the view with this id must be a TextView or one
      // of its subclasses, or a ClassCastException follows.
      id = R.id.btn_select;
      TextView btnSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnSelect == null) {
        break missingId;
      }

      id = R.id.tv_voice_name;
      TextView tvVoiceName = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceName == null) {
        break missingId;
      }

      id = R.id.tv_voice_type;
      TextView tvVoiceType = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceType == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the tree's root is a ConstraintLayout.
      return new ItemVoiceToneBinding((ConstraintLayout) rootView, btnSelect, tvVoiceName,
          tvVoiceType);
    }
    // Reached only after a break. A missing tv_voice_name, for example, leaves id at
    // R.id.tv_voice_name and skips the tv_voice_type lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
