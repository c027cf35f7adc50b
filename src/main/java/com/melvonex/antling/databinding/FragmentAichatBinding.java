/*
 * Gives typed access to the nineteen child views of the fragment_aichat layout beneath a
 * LinearLayout root. These include a RecyclerView, several ConstraintLayouts and the project's
 * AudioPlayingAnimationView and GradientTextView. Both inflate overloads produce the tree and hand
 * it to bind. bind looks the ids up in alphabetical order and creates the object only if every one
 * is found, so all public fields are non-null. The first absent id aborts construction with a
 * NullPointerException carrying its resource name.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;
import com.melvonex.antling.view.AudioPlayingAnimationView;
import com.melvonex.antling.view.GradientTextView;

public final class FragmentAichatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed AudioPlayingAnimationView, so the view under aichat_audio must be that class or a
   * subclass. Otherwise bind throws ClassCastException.
   */
  @NonNull
  public final AudioPlayingAnimationView aichatAudio;

  @NonNull
  public final ConstraintLayout clChatTop;

  @NonNull
  public final ImageView icChatConnected;

  @NonNull
  public final ImageView icChatDel;

  @NonNull
  public final ImageView icChatIcon;

  @NonNull
  public final ImageView ivChatMultiBack;

  @NonNull
  public final ImageView ivEmptyIcon;

  @NonNull
  public final LinearLayout layoutBottomHint;

  @NonNull
  public final ConstraintLayout layoutEmpty;

  @NonNull
  public final FrameLayout layoutSuggestions;

  /**
   * mainLlRoot is a ConstraintLayout found under the root. It is a separate view from the
   * LinearLayout that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout mainLlRoot;

  /**
   * bind only locates this RecyclerView. It attaches no adapter or layout manager, so the caller
   * must supply them before items can show.
   */
  @NonNull
  public final RecyclerView rcView;

  @NonNull
  public final TextView tvBottomHint;

  @NonNull
  public final TextView tvChatMultiMsg;

  @NonNull
  public final TextView tvChatName;

  @NonNull
  public final TextView tvChatStatus;

  @NonNull
  public final TextView tvEmptyDesc;

  @NonNull
  public final TextView tvEmptyTitle;

  /**
   * Typed GradientTextView, so tv_suggestion must be that class or a subclass. Otherwise the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final GradientTextView tvSuggestion;

  /**
   * Only bind calls this constructor, passing the children in the same alphabetical order as the
   * parameters. Several adjacent parameters share a type, such as the six trailing TextViews, so
   * swapping two of them would still compile and would silently wire the wrong view to a field.
   */
  private FragmentAichatBinding(@NonNull LinearLayout rootView,
      @NonNull AudioPlayingAnimationView aichatAudio, @NonNull ConstraintLayout clChatTop,
      @NonNull ImageView icChatConnected, @NonNull ImageView icChatDel,
      @NonNull ImageView icChatIcon, @NonNull ImageView ivChatMultiBack,
      @NonNull ImageView ivEmptyIcon, @NonNull LinearLayout layoutBottomHint,
      @NonNull ConstraintLayout layoutEmpty, @NonNull FrameLayout layoutSuggestions,
      @NonNull ConstraintLayout mainLlRoot, @NonNull RecyclerView rcView,
      @NonNull TextView tvBottomHint, @NonNull TextView tvChatMultiMsg, @NonNull TextView tvChatName,
      @NonNull TextView tvChatStatus, @NonNull TextView tvEmptyDesc, @NonNull TextView tvEmptyTitle,
      @NonNull GradientTextView tvSuggestion) {
    this.rootView = rootView;
    this.aichatAudio = aichatAudio;
    this.clChatTop = clChatTop;
    this.icChatConnected = icChatConnected;
    this.icChatDel = icChatDel;
    this.icChatIcon = icChatIcon;
    this.ivChatMultiBack = ivChatMultiBack;
    this.ivEmptyIcon = ivEmptyIcon;
    this.layoutBottomHint = layoutBottomHint;
    this.layoutEmpty = layoutEmpty;
    this.layoutSuggestions = layoutSuggestions;
    this.mainLlRoot = mainLlRoot;
    this.rcView = rcView;
    this.tvBottomHint = tvBottomHint;
    this.tvChatMultiMsg = tvChatMultiMsg;
    this.tvChatName = tvChatName;
    this.tvChatStatus = tvChatStatus;
    this.tvEmptyDesc = tvEmptyDesc;
    this.tvEmptyTitle = tvEmptyTitle;
    this.tvSuggestion = tvSuggestion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the outer LinearLayout, which holds mainLlRoot and every other field below it.
    return rootView;
  }

  @NonNull
  public static FragmentAichatBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAichatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so root is the layout's LinearLayout and not the
    // parent. attachToParent true requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_aichat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAichatBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump straight past the constructor to the error
    // path below. That path reads id, so id is set before each search.
    missingId: {
      id = R.id.aichat_audio;
      AudioPlayingAnimationView aichatAudio = ViewBindings.findChildViewById(rootView, id);
      if (aichatAudio == null) {
        break missingId;
      }

      id = R.id.cl_chat_top;
      ConstraintLayout clChatTop = ViewBindings.findChildViewById(rootView, id);
      if (clChatTop == null) {
        break missingId;
      }

      id = R.id.ic_chat_connected;
      ImageView icChatConnected = ViewBindings.findChildViewById(rootView, id);
      if (icChatConnected == null) {
        break missingId;
      }

      id = R.id.ic_chat_del;
      ImageView icChatDel = ViewBindings.findChildViewById(rootView, id);
      if (icChatDel == null) {
        break missingId;
      }

      id = R.id.ic_chat_icon;
      ImageView icChatIcon = ViewBindings.findChildViewById(rootView, id);
      if (icChatIcon == null) {
        break missingId;
      }

      id = R.id.iv_chat_multi_back;
      ImageView ivChatMultiBack = ViewBindings.findChildViewById(rootView, id);
      if (ivChatMultiBack == null) {
        break missingId;
      }

      id = R.id.iv_empty_icon;
      ImageView ivEmptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyIcon == null) {
        break missingId;
      }

      id = R.id.layout_bottom_hint;
      LinearLayout layoutBottomHint = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomHint == null) {
        break missingId;
      }

      id = R.id.layout_empty;
      ConstraintLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.layout_suggestions;
      FrameLayout layoutSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (layoutSuggestions == null) {
        break missingId;
      }

      id = R.id.main_ll_root;
      ConstraintLayout mainLlRoot = ViewBindings.findChildViewById(rootView, id);
      if (mainLlRoot == null) {
        break missingId;
      }

      id = R.id.rc_view;
      RecyclerView rcView = ViewBindings.findChildViewById(rootView, id);
      if (rcView == null) {
        break missingId;
      }

      id = R.id.tv_bottom_hint;
      TextView tvBottomHint = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomHint == null) {
        break missingId;
      }

      id = R.id.tv_chat_multi_msg;
      TextView tvChatMultiMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvChatMultiMsg == null) {
        break missingId;
      }

      id = R.id.tv_chat_name;
      TextView tvChatName = ViewBindings.findChildViewById(rootView, id);
      if (tvChatName == null) {
        break missingId;
      }

      id = R.id.tv_chat_status;
      TextView tvChatStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvChatStatus == null) {
        break missingId;
      }

      id = R.id.tv_empty_desc;
      TextView tvEmptyDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyDesc == null) {
        break missingId;
      }

      id = R.id.tv_empty_title;
      TextView tvEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTitle == null) {
        break missingId;
      }

      id = R.id.tv_suggestion;
      GradientTextView tvSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (tvSuggestion == null) {
        break missingId;
      }

      // All nineteen lookups succeeded. The cast then throws ClassCastException if the layout's
      // root is not a LinearLayout.
      return new FragmentAichatBinding((LinearLayout) rootView, aichatAudio, clChatTop,
          icChatConnected, icChatDel, icChatIcon, ivChatMultiBack, ivEmptyIcon, layoutBottomHint,
          layoutEmpty, layoutSuggestions, mainLlRoot, rcView, tvBottomHint, tvChatMultiMsg,
          tvChatName, tvChatStatus, tvEmptyDesc, tvEmptyTitle, tvSuggestion);
    }
    // id holds the id that broke out of the block. If rc_view and tv_suggestion are both absent,
    // the scan stops at rc_view, so only it is named, in the form package:id/rc_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
