/*
 * Declares the data-binding type for the guide page layout, exposing fourteen of its views as
 * final fields that a concrete subclass fills through the protected constructor. The inflate
 * overloads call ViewDataBinding.inflateInternal with the item_guide_page layout. The bind
 * overloads call the library's bind lookup for the same layout, so the library picks the concrete
 * class instead of this code naming it. Overloads without a component argument use
 * DataBindingUtil.getDefaultComponent().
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvonex.antling.R;
import com.melvonex.antling.view.GradientTextView;
import com.melvonex.antling.view.lottieview.CustomLottieView;

public abstract class ItemGuidePageBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout aiChatBannerContainer;

  @NonNull
  public final TextView guideDescription;

  @NonNull
  public final TextView guideExtraHint;

  @NonNull
  public final ImageView guideImage;

  @NonNull
  public final TextView guideIndicator;

  @NonNull
  public final CustomLottieView guideLottieView;

  @NonNull
  public final GradientTextView guideSubtitle;

  @NonNull
  public final TextView guideTitle;

  @NonNull
  public final ImageView guideTitleIcon;

  @NonNull
  public final ImageView itemGuideDescribeIv;

  @NonNull
  public final TextView itemGuideDescribeTv;

  @NonNull
  public final LinearLayout itemGuideTitleContainer;

  @NonNull
  public final TextView itemGuideVideoStopDescribeTv;

  @NonNull
  public final ImageView itemGuideVideoStopIv;

  /**
   * _localFieldCount is forwarded to ViewDataBinding, where it sizes the tracking of observed
   * fields; the view arguments arrive already resolved and are stored as given.
   */
  protected ItemGuidePageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout aiChatBannerContainer, TextView guideDescription, TextView guideExtraHint,
      ImageView guideImage, TextView guideIndicator, CustomLottieView guideLottieView,
      GradientTextView guideSubtitle, TextView guideTitle, ImageView guideTitleIcon,
      ImageView itemGuideDescribeIv, TextView itemGuideDescribeTv,
      LinearLayout itemGuideTitleContainer, TextView itemGuideVideoStopDescribeTv,
      ImageView itemGuideVideoStopIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aiChatBannerContainer = aiChatBannerContainer;
    this.guideDescription = guideDescription;
    this.guideExtraHint = guideExtraHint;
    this.guideImage = guideImage;
    this.guideIndicator = guideIndicator;
    this.guideLottieView = guideLottieView;
    this.guideSubtitle = guideSubtitle;
    this.guideTitle = guideTitle;
    this.guideTitleIcon = guideTitleIcon;
    this.itemGuideDescribeIv = itemGuideDescribeIv;
    this.itemGuideDescribeTv = itemGuideDescribeTv;
    this.itemGuideTitleContainer = itemGuideTitleContainer;
    this.itemGuideVideoStopDescribeTv = itemGuideVideoStopDescribeTv;
    this.itemGuideVideoStopIv = itemGuideVideoStopIv;
  }

  @NonNull
  public static ItemGuidePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload, so a parent-aware inflate reaches inflateInternal
    // through one path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemGuidePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates item_guide_page through data binding and returns the binding object
    // for the inflated root, attaching it to root when attachToRoot is true.
    return ViewDataBinding.<ItemGuidePageBinding>inflateInternal(inflater, R.layout.item_guide_page, root, attachToRoot, component);
  }

  @NonNull
  public static ItemGuidePageBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, then follows the same parentless path as the overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemGuidePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and no attach, so the root receives no parent-derived layout params and
    // must be added to a container by the caller.
    return ViewDataBinding.<ItemGuidePageBinding>inflateInternal(inflater, R.layout.item_guide_page, null, false, component);
  }

  @NonNull
  public static ItemGuidePageBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemGuidePageBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind resolves the binding for the view from the layout ID; the cast assumes
    // the view was inflated from item_guide_page.
    return (ItemGuidePageBinding)bind(component, view, R.layout.item_guide_page);
  }
}
