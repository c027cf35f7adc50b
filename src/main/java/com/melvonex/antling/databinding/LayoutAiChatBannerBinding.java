/*
 * Binds the layout_ai_chat_banner layout, whose root is a LinearLayout, to a ViewPager2 and a
 * PagerIndicatorView found by id. inflate creates the tree and hands it to bind. bind finds both
 * views before it constructs the binding, so any binding it returns holds both. If either view is
 * missing, bind throws NullPointerException naming the first id not found.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.melvonex.antling.R;
import com.melvonex.antling.view.PagerIndicatorView;

/**
 * - Kind: ViewBinding
 * - Layout: R.layout.layout_ai_chat_banner
 * - Package: com.melvonex.antling.databinding
 */
public final class LayoutAiChatBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 aiChatBanner;

  @NonNull
  public final PagerIndicatorView bannerIndicator;

  /**
   * Private; bind calls it only after both lookups have returned a view.
   */
  private LayoutAiChatBannerBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager2 aiChatBanner, @NonNull PagerIndicatorView bannerIndicator) {
    this.rootView = rootView;
    this.aiChatBanner = aiChatBanner;
    this.bannerIndicator = bannerIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAiChatBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters from the layout are not applied; the caller
    // attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAiChatBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachment off lets parent provide layout parameters while the add below
    // stays optional.
    View root = inflater.inflate(R.layout.layout_ai_chat_banner, parent, false);
    if (attachToParent) {
      // When attachToParent is true, a null parent makes this throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAiChatBannerBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // ai_chat_banner is looked up first, so if both views are missing, only its id is reported.
      id = R.id.ai_chat_banner;
      ViewPager2 aiChatBanner = ViewBindings.findChildViewById(rootView, id);
      if (aiChatBanner == null) {
        break missingId;
      }

      id = R.id.banner_indicator;
      PagerIndicatorView bannerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (bannerIndicator == null) {
        break missingId;
      }

      // Requires a LinearLayout root; a different root type throws ClassCastException.
      return new LayoutAiChatBannerBinding((LinearLayout) rootView, aiChatBanner, bannerIndicator);
    }
    // For example, if only banner_indicator is absent, id holds R.id.banner_indicator and its full
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
