/*
 * Holds typed references to every view of one chat list row, which has a query side (text, time, a
 * picture in a card) and an answer side (avatar, text, time), plus a checkbox icon and a tag label
 * and view. Both inflate overloads end in bind, which looks up each child by id in a fixed order
 * and stops at the first one absent, reporting it by resource name. The root ConstraintLayout is
 * exposed twice, through getRoot and as mainLlRoot.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class AdapterAichatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView answer;

  @NonNull
  public final CardView cardQueryPic;

  @NonNull
  public final ImageView ivAnswerAvatar;

  @NonNull
  public final ImageView ivCheckbox;

  @NonNull
  public final ImageView ivQueryPic;

  @NonNull
  public final ConstraintLayout mainLlRoot;

  @NonNull
  public final TextView tagTv;

  /**
   * Typed only as View, so callers need a cast to use any widget-specific methods.
   */
  @NonNull
  public final View tagView;

  @NonNull
  public final TextView tvAnswerTime;

  @NonNull
  public final TextView tvQuery;

  @NonNull
  public final TextView tvQueryTime;

  private AdapterAichatBinding(@NonNull ConstraintLayout rootView, @NonNull TextView answer,
      @NonNull CardView cardQueryPic, @NonNull ImageView ivAnswerAvatar,
      @NonNull ImageView ivCheckbox, @NonNull ImageView ivQueryPic,
      @NonNull ConstraintLayout mainLlRoot, @NonNull TextView tagTv, @NonNull View tagView,
      @NonNull TextView tvAnswerTime, @NonNull TextView tvQuery, @NonNull TextView tvQueryTime) {
    this.rootView = rootView;
    this.answer = answer;
    this.cardQueryPic = cardQueryPic;
    this.ivAnswerAvatar = ivAnswerAvatar;
    this.ivCheckbox = ivCheckbox;
    this.ivQueryPic = ivQueryPic;
    this.mainLlRoot = mainLlRoot;
    this.tagTv = tagTv;
    this.tagView = tagView;
    this.tvAnswerTime = tvAnswerTime;
    this.tvQuery = tvQuery;
    this.tvQueryTime = tvQueryTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterAichatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterAichatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false, so parent only lends layout params; attaching is left to addView
    // below, which throws a NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.adapter_aichat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterAichatBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // The labelled block lets every failed lookup jump to the single error path below with id
    // already set; the return inside is reached only when all ten lookups succeed.
    missingId: {
      // Lookups run in this order, so when several views are missing the error names only the
      // first; with both answer and tv_query_time absent it names answer.
      id = R.id.answer;
      // findChildViewById searches the views below rootView, so the root itself can never satisfy
      // one of these lookups.
      TextView answer = ViewBindings.findChildViewById(rootView, id);
      if (answer == null) {
        break missingId;
      }

      id = R.id.card_query_pic;
      // Each result takes the type of its variable; a view with this id but of another class fails
      // with ClassCastException rather than the missing-view error.
      CardView cardQueryPic = ViewBindings.findChildViewById(rootView, id);
      if (cardQueryPic == null) {
        break missingId;
      }

      id = R.id.iv_answer_avatar;
      ImageView ivAnswerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAnswerAvatar == null) {
        break missingId;
      }

      id = R.id.iv_checkbox;
      ImageView ivCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckbox == null) {
        break missingId;
      }

      id = R.id.iv_query_pic;
      ImageView ivQueryPic = ViewBindings.findChildViewById(rootView, id);
      if (ivQueryPic == null) {
        break missingId;
      }

      // mainLlRoot is the root view itself, not a lookup, so it needs no id check and is the same
      // object getRoot returns.
      ConstraintLayout mainLlRoot = (ConstraintLayout) rootView;

      id = R.id.tag_tv;
      TextView tagTv = ViewBindings.findChildViewById(rootView, id);
      if (tagTv == null) {
        break missingId;
      }

      id = R.id.tag_view;
      View tagView = ViewBindings.findChildViewById(rootView, id);
      if (tagView == null) {
        break missingId;
      }

      id = R.id.tv_answer_time;
      TextView tvAnswerTime = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswerTime == null) {
        break missingId;
      }

      id = R.id.tv_query;
      TextView tvQuery = ViewBindings.findChildViewById(rootView, id);
      if (tvQuery == null) {
        break missingId;
      }

      id = R.id.tv_query_time;
      TextView tvQueryTime = ViewBindings.findChildViewById(rootView, id);
      if (tvQueryTime == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView field; a root that is not a
      // ConstraintLayout has already failed at the mainLlRoot cast.
      return new AdapterAichatBinding((ConstraintLayout) rootView, answer, cardQueryPic,
          ivAnswerAvatar, ivCheckbox, ivQueryPic, mainLlRoot, tagTv, tagView, tvAnswerTime, tvQuery,
          tvQueryTime);
    }
    // The message uses the resource name, such as com.melvonex.antling:id/tv_query, rather than the
    // raw int id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
