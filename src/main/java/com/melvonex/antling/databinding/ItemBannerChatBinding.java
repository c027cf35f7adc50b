/*
 * Wraps one inflated layout whose root is a LinearLayout holding a single required TextView.
 * inflate creates the views, and bind resolves that TextView or throws when it is missing.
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
 * - Layout: R.layout.item_banner_chat
 * - Package: com.melvonex.antling.databinding
 */
public final class ItemBannerChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView chatExampleText;

  private ItemBannerChatBinding(@NonNull LinearLayout rootView, @NonNull TextView chatExampleText) {
    this.rootView = rootView;
    this.chatExampleText = chatExampleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannerChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBannerChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies the root's layout params here. Adding happens below, so the view passed
    // to bind is the inflated root, not parent.
    View root = inflater.inflate(R.layout.item_banner_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBannerChatBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.chat_example_text;
      TextView chatExampleText = ViewBindings.findChildViewById(rootView, id);
      if (chatExampleText == null) {
        break missingId;
      }

      // Reached only once the TextView is found. A root that is not a LinearLayout fails here with
      // ClassCastException.
      return new ItemBannerChatBinding((LinearLayout) rootView, chatExampleText);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
