/*
 * Holds references to the views of the audio transcription detail layout, so callers reach them
 * without repeated lookups. A caller either inflates through one of the inflate methods or passes
 * an inflated root to bind, and both paths end in bind. bind finds each child by id and fails
 * fast, naming the first view it cannot find. Once built, an instance never changes. getRoot
 * returns the same ConstraintLayout object that bind also stores in the public parent field.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;
import com.melvonex.antling.view.AudioVisualizerView;

/**
 * Satisfies ViewBinding only through getRoot; every other view is reached through the public final
 * fields.
 */
public final class ActivityAudioTransDetailBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot; it is the same object as the public parent field, because
   * bind passes the cast root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnTranscript;

  @NonNull
  public final ImageView detailBackIv;

  @NonNull
  public final TextView detailCreateTimeTv;

  @NonNull
  public final TextView detailDisclaimerTv;

  @NonNull
  public final TextView detailDurationTv;

  @NonNull
  public final ImageView detailMoreBtn;

  @NonNull
  public final TextView detailOriginalLabelTv;

  @NonNull
  public final TextView detailOriginalLangBtn;

  @NonNull
  public final ImageView detailPlayBtn;

  @NonNull
  public final CardView detailPlayerCard;

  @NonNull
  public final TextView detailPositionTv;

  @NonNull
  public final TextView detailTargetLabelTv;

  @NonNull
  public final TextView detailTargetLangBtn;

  @NonNull
  public final TextView detailTitleTv;

  @NonNull
  public final CardView detailTranscriptCard;

  @NonNull
  public final RecyclerView detailTranscriptRv;

  @NonNull
  public final TextView detailTranscriptTitleTv;

  @NonNull
  public final AudioVisualizerView detailVisualizerView;

  /**
   * Not looked up by id: bind sets it to the root view itself, so it is always the same object
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout parent;

  /**
   * Found by R.id.title among the root's descendants, so it is a nested ConstraintLayout and not
   * the root.
   */
  @NonNull
  public final ConstraintLayout title;

  /**
   * Private, so every instance goes through bind and therefore has no null view; the arguments
   * arrive in the order bind collects them.
   */
  private ActivityAudioTransDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnTranscript, @NonNull ImageView detailBackIv,
      @NonNull TextView detailCreateTimeTv,
      @NonNull TextView detailDisclaimerTv, @NonNull TextView detailDurationTv,
      @NonNull ImageView detailMoreBtn, @NonNull TextView detailOriginalLabelTv,
      @NonNull TextView detailOriginalLangBtn, @NonNull ImageView detailPlayBtn,
      @NonNull CardView detailPlayerCard, @NonNull TextView detailPositionTv,
      @NonNull TextView detailTargetLabelTv, @NonNull TextView detailTargetLangBtn,
      @NonNull TextView detailTitleTv, @NonNull CardView detailTranscriptCard,
      @NonNull RecyclerView detailTranscriptRv, @NonNull TextView detailTranscriptTitleTv,
      @NonNull AudioVisualizerView detailVisualizerView, @NonNull ConstraintLayout parent,
      @NonNull ConstraintLayout title) {
    this.rootView = rootView;
    this.btnTranscript = btnTranscript;
    this.detailBackIv = detailBackIv;
    this.detailCreateTimeTv = detailCreateTimeTv;
    this.detailDisclaimerTv = detailDisclaimerTv;
    this.detailDurationTv = detailDurationTv;
    this.detailMoreBtn = detailMoreBtn;
    this.detailOriginalLabelTv = detailOriginalLabelTv;
    this.detailOriginalLangBtn = detailOriginalLangBtn;
    this.detailPlayBtn = detailPlayBtn;
    this.detailPlayerCard = detailPlayerCard;
    this.detailPositionTv = detailPositionTv;
    this.detailTargetLabelTv = detailTargetLabelTv;
    this.detailTargetLangBtn = detailTargetLangBtn;
    this.detailTitleTv = detailTitleTv;
    this.detailTranscriptCard = detailTranscriptCard;
    this.detailTranscriptRv = detailTranscriptRv;
    this.detailTranscriptTitleTv = detailTranscriptTitleTv;
    this.detailVisualizerView = detailVisualizerView;
    this.parent = parent;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAudioTransDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAudioTransDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_audio_trans_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAudioTransDetailBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.btn_transcript;
      AppCompatButton btnTranscript = ViewBindings.findChildViewById(rootView, id);
      if (btnTranscript == null) {
        break missingId;
      }

      id = R.id.detail_back_iv;
      ImageView detailBackIv = ViewBindings.findChildViewById(rootView, id);
      if (detailBackIv == null) {
        break missingId;
      }

      id = R.id.detail_create_time_tv;
      TextView detailCreateTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (detailCreateTimeTv == null) {
        break missingId;
      }

      id = R.id.detail_disclaimer_tv;
      TextView detailDisclaimerTv = ViewBindings.findChildViewById(rootView, id);
      if (detailDisclaimerTv == null) {
        break missingId;
      }

      id = R.id.detail_duration_tv;
      TextView detailDurationTv = ViewBindings.findChildViewById(rootView, id);
      if (detailDurationTv == null) {
        break missingId;
      }

      id = R.id.detail_more_btn;
      ImageView detailMoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (detailMoreBtn == null) {
        break missingId;
      }

      id = R.id.detail_original_label_tv;
      TextView detailOriginalLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (detailOriginalLabelTv == null) {
        break missingId;
      }

      id = R.id.detail_original_lang_btn;
      TextView detailOriginalLangBtn = ViewBindings.findChildViewById(rootView, id);
      if (detailOriginalLangBtn == null) {
        break missingId;
      }

      id = R.id.detail_play_btn;
      ImageView detailPlayBtn = ViewBindings.findChildViewById(rootView, id);
      if (detailPlayBtn == null) {
        break missingId;
      }

      id = R.id.detail_player_card;
      CardView detailPlayerCard = ViewBindings.findChildViewById(rootView, id);
      if (detailPlayerCard == null) {
        break missingId;
      }

      id = R.id.detail_position_tv;
      TextView detailPositionTv = ViewBindings.findChildViewById(rootView, id);
      if (detailPositionTv == null) {
        break missingId;
      }

      id = R.id.detail_target_label_tv;
      TextView detailTargetLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (detailTargetLabelTv == null) {
        break missingId;
      }

      id = R.id.detail_target_lang_btn;
      TextView detailTargetLangBtn = ViewBindings.findChildViewById(rootView, id);
      if (detailTargetLangBtn == null) {
        break missingId;
      }

      id = R.id.detail_title_tv;
      TextView detailTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (detailTitleTv == null) {
        break missingId;
      }

      id = R.id.detail_transcript_card;
      CardView detailTranscriptCard = ViewBindings.findChildViewById(rootView, id);
      if (detailTranscriptCard == null) {
        break missingId;
      }

      id = R.id.detail_transcript_rv;
      RecyclerView detailTranscriptRv = ViewBindings.findChildViewById(rootView, id);
      if (detailTranscriptRv == null) {
        break missingId;
      }

      id = R.id.detail_transcript_title_tv;
      TextView detailTranscriptTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (detailTranscriptTitleTv == null) {
        break missingId;
      }

      id = R.id.detail_visualizer_view;
      AudioVisualizerView detailVisualizerView = ViewBindings.findChildViewById(rootView, id);
      if (detailVisualizerView == null) {
        break missingId;
      }

      // The root needs no lookup and is reused as the parent field; a root that is not a
      // ConstraintLayout throws ClassCastException here, before title is checked.
      ConstraintLayout parent = (ConstraintLayout) rootView;

      id = R.id.title;
      ConstraintLayout title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded, so every argument is non-null.
      return new ActivityAudioTransDetailBinding((ConstraintLayout) rootView, btnTranscript,
          detailBackIv, detailCreateTimeTv, detailDisclaimerTv, detailDurationTv, detailMoreBtn, detailOriginalLabelTv,
          detailOriginalLangBtn, detailPlayBtn, detailPlayerCard, detailPositionTv,
          detailTargetLabelTv, detailTargetLangBtn, detailTitleTv, detailTranscriptCard,
          detailTranscriptRv, detailTranscriptTitleTv, detailVisualizerView, parent, title);
    }
    // Reached only through a break; getResourceName turns the int into the package:type/entry
    // form, for example com.melvonex.antling:id/detail_play_btn, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, makes a layout that has lost a view fail at bind
    // time rather than at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
