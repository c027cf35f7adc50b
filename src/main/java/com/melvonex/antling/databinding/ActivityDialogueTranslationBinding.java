/*
 * Holds the dialogue-translation screen's root LinearLayout plus twenty-four named views, one of
 * which is the root itself. The views include back and help icons, phone and glasses language
 * rows, a partial-text strip, a RecyclerView, a swap button, microphone views and a tips panel.
 * inflate creates the views and passes them to bind. bind looks up each child by id in a fixed
 * order, takes the root by casting, and either returns a fully populated binding or throws an
 * exception naming the first missing id. The fields are final and set once by the private
 * constructor.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;
import com.melvonex.antling.util.MicRingAnimationView;

public final class ActivityDialogueTranslationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dialogueBack;

  @NonNull
  public final TextView dialogueDisclaimerTv;

  @NonNull
  public final TextView dialogueGlassesLabelTv;

  @NonNull
  public final ImageView dialogueHelp;

  @NonNull
  public final TextView dialogueLangGlasses;

  @NonNull
  public final LinearLayout dialogueLangGlassesRow;

  @NonNull
  public final TextView dialogueLangPhone;

  @NonNull
  public final LinearLayout dialogueLangPhoneRow;

  @NonNull
  public final TextView dialogueMicHint;

  @NonNull
  public final ImageView dialogueMicIcon;

  /**
   * A MicRingAnimationView from the app's util package; the layout must declare that class under
   * dialogue_mic_ring, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MicRingAnimationView dialogueMicRing;

  @NonNull
  public final TextView dialoguePartialGlasses;

  @NonNull
  public final LinearLayout dialoguePartialGlassesRow;

  @NonNull
  public final TextView dialoguePartialPhone;

  @NonNull
  public final LinearLayout dialoguePartialPhoneRow;

  @NonNull
  public final LinearLayout dialoguePartialStrip;

  @NonNull
  public final TextView dialoguePhoneLabelTv;

  @NonNull
  public final RecyclerView dialogueRecycler;

  /**
   * Refers to the same object as rootView, so callers can reach the root either through getRoot or
   * through its id-named field.
   */
  @NonNull
  public final LinearLayout dialogueRoot;

  @NonNull
  public final ImageButton dialogueSwapLangs;

  @NonNull
  public final TextView dialogueTitleTv;

  @NonNull
  public final TextView oneDialogueTipsContent;

  @NonNull
  public final ImageView oneDialogueTipsIcon;

  @NonNull
  public final RelativeLayout oneDialogueTipsLayout;

  /**
   * The parameter order must match the argument list at the single call in bind. Many parameters
   * share a type, so swapping two of them still compiles but stores the wrong view in a field.
   */
  private ActivityDialogueTranslationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView dialogueBack, @NonNull TextView dialogueDisclaimerTv,
      @NonNull TextView dialogueGlassesLabelTv, @NonNull ImageView dialogueHelp,
      @NonNull TextView dialogueLangGlasses, @NonNull LinearLayout dialogueLangGlassesRow,
      @NonNull TextView dialogueLangPhone, @NonNull LinearLayout dialogueLangPhoneRow,
      @NonNull TextView dialogueMicHint, @NonNull ImageView dialogueMicIcon,
      @NonNull MicRingAnimationView dialogueMicRing, @NonNull TextView dialoguePartialGlasses,
      @NonNull LinearLayout dialoguePartialGlassesRow, @NonNull TextView dialoguePartialPhone,
      @NonNull LinearLayout dialoguePartialPhoneRow, @NonNull LinearLayout dialoguePartialStrip,
      @NonNull TextView dialoguePhoneLabelTv, @NonNull RecyclerView dialogueRecycler,
      @NonNull LinearLayout dialogueRoot, @NonNull ImageButton dialogueSwapLangs,
      @NonNull TextView dialogueTitleTv, @NonNull TextView oneDialogueTipsContent,
      @NonNull ImageView oneDialogueTipsIcon, @NonNull RelativeLayout oneDialogueTipsLayout) {
    this.rootView = rootView;
    this.dialogueBack = dialogueBack;
    this.dialogueDisclaimerTv = dialogueDisclaimerTv;
    this.dialogueGlassesLabelTv = dialogueGlassesLabelTv;
    this.dialogueHelp = dialogueHelp;
    this.dialogueLangGlasses = dialogueLangGlasses;
    this.dialogueLangGlassesRow = dialogueLangGlassesRow;
    this.dialogueLangPhone = dialogueLangPhone;
    this.dialogueLangPhoneRow = dialogueLangPhoneRow;
    this.dialogueMicHint = dialogueMicHint;
    this.dialogueMicIcon = dialogueMicIcon;
    this.dialogueMicRing = dialogueMicRing;
    this.dialoguePartialGlasses = dialoguePartialGlasses;
    this.dialoguePartialGlassesRow = dialoguePartialGlassesRow;
    this.dialoguePartialPhone = dialoguePartialPhone;
    this.dialoguePartialPhoneRow = dialoguePartialPhoneRow;
    this.dialoguePartialStrip = dialoguePartialStrip;
    this.dialoguePhoneLabelTv = dialoguePhoneLabelTv;
    this.dialogueRecycler = dialogueRecycler;
    this.dialogueRoot = dialogueRoot;
    this.dialogueSwapLangs = dialogueSwapLangs;
    this.dialogueTitleTv = dialogueTitleTv;
    this.oneDialogueTipsContent = oneDialogueTipsContent;
    this.oneDialogueTipsIcon = oneDialogueTipsIcon;
    this.oneDialogueTipsLayout = oneDialogueTipsLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDialogueTranslationBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root has no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDialogueTranslationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; attaching happens below when asked, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_dialogue_translation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDialogueTranslationBinding bind(@NonNull View rootView) {
    // id holds the id of the lookup in progress, so a break leaves it pointing at the missing
    // view.
    int id;
    missingId: {
      id = R.id.dialogue_back;
      // findChildViewById is generic, so a view of another type under this id throws
      // ClassCastException at the assignment instead of yielding null.
      ImageView dialogueBack = ViewBindings.findChildViewById(rootView, id);
      if (dialogueBack == null) {
        break missingId;
      }

      id = R.id.dialogue_disclaimer_tv;
      TextView dialogueDisclaimerTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogueDisclaimerTv == null) {
        break missingId;
      }

      id = R.id.dialogue_glasses_label_tv;
      TextView dialogueGlassesLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogueGlassesLabelTv == null) {
        break missingId;
      }

      id = R.id.dialogue_help;
      ImageView dialogueHelp = ViewBindings.findChildViewById(rootView, id);
      if (dialogueHelp == null) {
        break missingId;
      }

      id = R.id.dialogue_lang_glasses;
      TextView dialogueLangGlasses = ViewBindings.findChildViewById(rootView, id);
      if (dialogueLangGlasses == null) {
        break missingId;
      }

      // The language rows are looked up separately from the text views inside them, and both must
      // exist for bind to succeed.
      id = R.id.dialogue_lang_glasses_row;
      LinearLayout dialogueLangGlassesRow = ViewBindings.findChildViewById(rootView, id);
      if (dialogueLangGlassesRow == null) {
        break missingId;
      }

      id = R.id.dialogue_lang_phone;
      TextView dialogueLangPhone = ViewBindings.findChildViewById(rootView, id);
      if (dialogueLangPhone == null) {
        break missingId;
      }

      id = R.id.dialogue_lang_phone_row;
      LinearLayout dialogueLangPhoneRow = ViewBindings.findChildViewById(rootView, id);
      if (dialogueLangPhoneRow == null) {
        break missingId;
      }

      id = R.id.dialogue_mic_hint;
      TextView dialogueMicHint = ViewBindings.findChildViewById(rootView, id);
      if (dialogueMicHint == null) {
        break missingId;
      }

      id = R.id.dialogue_mic_icon;
      ImageView dialogueMicIcon = ViewBindings.findChildViewById(rootView, id);
      if (dialogueMicIcon == null) {
        break missingId;
      }

      id = R.id.dialogue_mic_ring;
      // The custom ring view is found like any other child; its class only has to match the
      // declared field type.
      MicRingAnimationView dialogueMicRing = ViewBindings.findChildViewById(rootView, id);
      if (dialogueMicRing == null) {
        break missingId;
      }

      id = R.id.dialogue_partial_glasses;
      TextView dialoguePartialGlasses = ViewBindings.findChildViewById(rootView, id);
      if (dialoguePartialGlasses == null) {
        break missingId;
      }

      id = R.id.dialogue_partial_glasses_row;
      LinearLayout dialoguePartialGlassesRow = ViewBindings.findChildViewById(rootView, id);
      if (dialoguePartialGlassesRow == null) {
        break missingId;
      }

      id = R.id.dialogue_partial_phone;
      TextView dialoguePartialPhone = ViewBindings.findChildViewById(rootView, id);
      if (dialoguePartialPhone == null) {
        break missingId;
      }

      id = R.id.dialogue_partial_phone_row;
      LinearLayout dialoguePartialPhoneRow = ViewBindings.findChildViewById(rootView, id);
      if (dialoguePartialPhoneRow == null) {
        break missingId;
      }

      // The partial strip is the container looked up after its two rows; the order only decides
      // which missing id is reported first.
      id = R.id.dialogue_partial_strip;
      LinearLayout dialoguePartialStrip = ViewBindings.findChildViewById(rootView, id);
      if (dialoguePartialStrip == null) {
        break missingId;
      }

      id = R.id.dialogue_phone_label_tv;
      TextView dialoguePhoneLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (dialoguePhoneLabelTv == null) {
        break missingId;
      }

      id = R.id.dialogue_recycler;
      // The RecyclerView gets no adapter or layout manager here, and configuring it is left to
      // whoever holds the binding.
      RecyclerView dialogueRecycler = ViewBindings.findChildViewById(rootView, id);
      if (dialogueRecycler == null) {
        break missingId;
      }

      // The root is not looked up because findChildViewById searches only below rootView; casting
      // rootView instead also fixes the root type as LinearLayout.
      LinearLayout dialogueRoot = (LinearLayout) rootView;

      id = R.id.dialogue_swap_langs;
      ImageButton dialogueSwapLangs = ViewBindings.findChildViewById(rootView, id);
      if (dialogueSwapLangs == null) {
        break missingId;
      }

      id = R.id.dialogue_title_tv;
      TextView dialogueTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogueTitleTv == null) {
        break missingId;
      }

      id = R.id.one_dialogue_tips_content;
      TextView oneDialogueTipsContent = ViewBindings.findChildViewById(rootView, id);
      if (oneDialogueTipsContent == null) {
        break missingId;
      }

      id = R.id.one_dialogue_tips_icon;
      ImageView oneDialogueTipsIcon = ViewBindings.findChildViewById(rootView, id);
      if (oneDialogueTipsIcon == null) {
        break missingId;
      }

      // This is the last lookup, so passing it means all twenty-three child views were found.
      id = R.id.one_dialogue_tips_layout;
      RelativeLayout oneDialogueTipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (oneDialogueTipsLayout == null) {
        break missingId;
      }

      // rootView and dialogueRoot are the same object, passed twice to fill both the root field
      // and the id-named field.
      return new ActivityDialogueTranslationBinding((LinearLayout) rootView, dialogueBack,
          dialogueDisclaimerTv, dialogueGlassesLabelTv, dialogueHelp, dialogueLangGlasses,
          dialogueLangGlassesRow, dialogueLangPhone, dialogueLangPhoneRow, dialogueMicHint,
          dialogueMicIcon, dialogueMicRing, dialoguePartialGlasses, dialoguePartialGlassesRow,
          dialoguePartialPhone, dialoguePartialPhoneRow, dialoguePartialStrip, dialoguePhoneLabelTv,
          dialogueRecycler, dialogueRoot, dialogueSwapLangs, dialogueTitleTv,
          oneDialogueTipsContent, oneDialogueTipsIcon, oneDialogueTipsLayout);
    }
    // Only the first failed lookup is reported. For example, if dialogue_mic_ring is absent, the
    // block breaks there and that resource name goes into the message even if later views are
    // missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
