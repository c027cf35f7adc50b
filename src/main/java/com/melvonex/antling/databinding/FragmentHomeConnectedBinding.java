/*
 * Binds the views of the fragment_home_connected layout to typed final fields, so that callers
 * reach them without repeated id lookups. Both inflate methods end in bind, and bind can also be
 * given an already inflated root directly. bind looks up each of the 64 child ids under the root
 * in a fixed order. It stops at the first id that is absent and throws a NullPointerException
 * naming it; otherwise it hands every found view to the private constructor in one positional
 * call. An instance is therefore only ever created fully populated, and its root has to be the
 * layout's FrameLayout.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;
import com.melvonex.antling.view.lottieview.CustomLottieView;

/**
 * A view binding class for the layout file {@code fragment_home_connected.xml}.
 */
public final class FragmentHomeConnectedBinding implements ViewBinding {
  /**
   * This is the same object that bind received, cast to FrameLayout. It is the top of the layout
   * rather than one of its descendants, which is why it is not looked up by id like the fields
   * below, and getRoot hands it back unchanged.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every public field is final and assigned once in the private constructor. bind only reaches
   * that constructor after all 64 lookups returned non-null, so these references can be used
   * without null checks for as long as this binding lives.
   */
  @NonNull
  public final TextView captureViewAll;

  @NonNull
  public final TextView connectBt30;

  /**
   * Typed to the project class CustomLottieView, so the element with id glasses_anim_view in the
   * layout must be that class or a subclass. Otherwise the lookup in bind fails with a
   * ClassCastException rather than with the missing-id NullPointerException.
   */
  @NonNull
  public final CustomLottieView glassesAnimView;

  @NonNull
  public final TextView guideViewAll;

  @NonNull
  public final LinearLayout homeAudioTrans;

  @NonNull
  public final ImageView homeBgDialogueTranslation;

  @NonNull
  public final ImageView homeBgSingleTranslation;

  @NonNull
  public final LinearLayout homeBodyLayout;

  @NonNull
  public final ImageView homeBtStatusIv;

  @NonNull
  public final RelativeLayout homeCeilingContainer;

  @NonNull
  public final FrameLayout homeDialogueTranslation;

  @NonNull
  public final ImageView homeDownloadStatusIv;

  @NonNull
  public final ImageView homeGlassesImage;

  @NonNull
  public final LinearLayout homeHeadContainer;

  @NonNull
  public final ImageView homeIconAudioTranscription;

  @NonNull
  public final ImageView homeIconDialogueTranslation;

  @NonNull
  public final ImageView homeIconSingleTranslation;

  @NonNull
  public final TextView homePowerLevelText;

  /**
   * A separate view with its own id, home_power_level_text2. bind requires both this view and
   * homePowerLevelText, so removing either id from the layout makes every bind call throw.
   */
  @NonNull
  public final TextView homePowerLevelText2;

  /**
   * Found with a child lookup, so this ScrollView sits somewhere below the root FrameLayout and is
   * a distinct object from rootView.
   */
  @NonNull
  public final ScrollView homeScrollView;

  @NonNull
  public final FrameLayout homeSingleTranslation;

  @NonNull
  public final TextView homeTitleText;

  @NonNull
  public final TextView homeTitleWelcome;

  @NonNull
  public final LinearLayout homeTranslationLayout;

  @NonNull
  public final TextView homeTvAudioTranscription;

  @NonNull
  public final TextView homeTvAudioTranscriptionEn;

  @NonNull
  public final TextView homeTvDeviceState;

  @NonNull
  public final TextView homeTvDeviceState2;

  @NonNull
  public final TextView homeTvDialogueTranslation;

  @NonNull
  public final TextView homeTvGuideAiDesc;

  @NonNull
  public final TextView homeTvGuideAiTitle;

  @NonNull
  public final TextView homeTvGuideAudioDesc;

  @NonNull
  public final TextView homeTvGuideAudioTitle;

  @NonNull
  public final TextView homeTvGuideBasicDesc;

  @NonNull
  public final TextView homeTvGuideBasicTitle;

  @NonNull
  public final TextView homeTvImportFileSubTip;

  @NonNull
  public final TextView homeTvImportFileTip;

  @NonNull
  public final TextView homeTvRecentCaptureTitle;

  @NonNull
  public final TextView homeTvSingleTranslation;

  @NonNull
  public final TextView homeTvUsageGuideTitle;

  @NonNull
  public final ImageView imageOpenClaw;

  @NonNull
  public final TextView importButton;

  @NonNull
  public final ProgressBar importProgressBar;

  @NonNull
  public final ImageView ivHomeCeilingBatteryIcon;

  @NonNull
  public final ImageView ivHomeDeviceOpenIcon;

  @NonNull
  public final ImageView ivHomeOpenBatteryIcon;

  @NonNull
  public final LinearLayout llConnectBtLayout;

  @NonNull
  public final LinearLayout llGuideAiLayout;

  @NonNull
  public final LinearLayout llGuideAudioLayout;

  @NonNull
  public final LinearLayout llGuideBasicLayout;

  @NonNull
  public final LinearLayout llHomeTile;

  @NonNull
  public final LinearLayout llHomeTitleWelcome;

  @NonNull
  public final LinearLayout llImportFileLayout;

  @NonNull
  public final LinearLayout llImportProgress;

  @NonNull
  public final LinearLayout llOpenClaw;

  /**
   * bind only stores this reference and sets nothing on it; no adapter or layout manager is
   * attached anywhere in this class.
   */
  @NonNull
  public final RecyclerView recentCaptureRecyclerView;

  @NonNull
  public final RelativeLayout rlRecentCaptureTitle;

  @NonNull
  public final ImageView topBackgroundView;

  @NonNull
  public final TextView tvConnectBtDes;

  @NonNull
  public final TextView tvConnectBtTitle;

  @NonNull
  public final TextView tvImportProgressText;

  @NonNull
  public final ImageView viewHomeDeviceCeilingIcon;

  /**
   * Declared as plain View, so the lookup accepts whatever view class the layout uses at
   * view_home_device_ceiling_line, and only View methods are available through this field without
   * a cast; the same holds for viewHomeDeviceOpenLine.
   */
  @NonNull
  public final View viewHomeDeviceCeilingLine;

  @NonNull
  public final View viewHomeDeviceOpenLine;

  /**
   * Private, so bind is the only way to obtain an instance. The parameter order mirrors the field
   * order, and the single call in bind passes arguments strictly by position. Adding or removing a
   * view therefore means changing the field, this parameter list, the assignment, the lookup and
   * that call at matching positions.
   */
  private FragmentHomeConnectedBinding(@NonNull FrameLayout rootView,
      @NonNull TextView captureViewAll, @NonNull TextView connectBt30,
      @NonNull CustomLottieView glassesAnimView, @NonNull TextView guideViewAll,
      @NonNull LinearLayout homeAudioTrans, @NonNull ImageView homeBgDialogueTranslation,
      @NonNull ImageView homeBgSingleTranslation, @NonNull LinearLayout homeBodyLayout,
      @NonNull ImageView homeBtStatusIv, @NonNull RelativeLayout homeCeilingContainer,
      @NonNull FrameLayout homeDialogueTranslation, @NonNull ImageView homeDownloadStatusIv,
      @NonNull ImageView homeGlassesImage, @NonNull LinearLayout homeHeadContainer,
      @NonNull ImageView homeIconAudioTranscription,
      @NonNull ImageView homeIconDialogueTranslation,
      @NonNull ImageView homeIconSingleTranslation, @NonNull TextView homePowerLevelText,
      @NonNull TextView homePowerLevelText2, @NonNull ScrollView homeScrollView,
      @NonNull FrameLayout homeSingleTranslation, @NonNull TextView homeTitleText,
      @NonNull TextView homeTitleWelcome, @NonNull LinearLayout homeTranslationLayout,
      @NonNull TextView homeTvAudioTranscription, @NonNull TextView homeTvAudioTranscriptionEn,
      @NonNull TextView homeTvDeviceState, @NonNull TextView homeTvDeviceState2,
      @NonNull TextView homeTvDialogueTranslation, @NonNull TextView homeTvGuideAiDesc,
      @NonNull TextView homeTvGuideAiTitle, @NonNull TextView homeTvGuideAudioDesc,
      @NonNull TextView homeTvGuideAudioTitle, @NonNull TextView homeTvGuideBasicDesc,
      @NonNull TextView homeTvGuideBasicTitle, @NonNull TextView homeTvImportFileSubTip,
      @NonNull TextView homeTvImportFileTip, @NonNull TextView homeTvRecentCaptureTitle,
      @NonNull TextView homeTvSingleTranslation, @NonNull TextView homeTvUsageGuideTitle,
      @NonNull ImageView imageOpenClaw, @NonNull TextView importButton,
      @NonNull ProgressBar importProgressBar, @NonNull ImageView ivHomeCeilingBatteryIcon,
      @NonNull ImageView ivHomeDeviceOpenIcon, @NonNull ImageView ivHomeOpenBatteryIcon,
      @NonNull LinearLayout llConnectBtLayout, @NonNull LinearLayout llGuideAiLayout,
      @NonNull LinearLayout llGuideAudioLayout, @NonNull LinearLayout llGuideBasicLayout,
      @NonNull LinearLayout llHomeTile, @NonNull LinearLayout llHomeTitleWelcome,
      @NonNull LinearLayout llImportFileLayout, @NonNull LinearLayout llImportProgress,
      @NonNull LinearLayout llOpenClaw, @NonNull RecyclerView recentCaptureRecyclerView,
      @NonNull RelativeLayout rlRecentCaptureTitle, @NonNull ImageView topBackgroundView,
      @NonNull TextView tvConnectBtDes, @NonNull TextView tvConnectBtTitle,
      @NonNull TextView tvImportProgressText, @NonNull ImageView viewHomeDeviceCeilingIcon,
      @NonNull View viewHomeDeviceCeilingLine, @NonNull View viewHomeDeviceOpenLine) {
    // Plain reference copies with no checks; the non-null guarantee comes entirely from the
    // lookups in bind having succeeded before this runs.
    this.rootView = rootView;
    this.captureViewAll = captureViewAll;
    this.connectBt30 = connectBt30;
    this.glassesAnimView = glassesAnimView;
    this.guideViewAll = guideViewAll;
    this.homeAudioTrans = homeAudioTrans;
    this.homeBgDialogueTranslation = homeBgDialogueTranslation;
    this.homeBgSingleTranslation = homeBgSingleTranslation;
    this.homeBodyLayout = homeBodyLayout;
    this.homeBtStatusIv = homeBtStatusIv;
    this.homeCeilingContainer = homeCeilingContainer;
    this.homeDialogueTranslation = homeDialogueTranslation;
    this.homeDownloadStatusIv = homeDownloadStatusIv;
    this.homeGlassesImage = homeGlassesImage;
    this.homeHeadContainer = homeHeadContainer;
    this.homeIconAudioTranscription = homeIconAudioTranscription;
    this.homeIconDialogueTranslation = homeIconDialogueTranslation;
    this.homeIconSingleTranslation = homeIconSingleTranslation;
    this.homePowerLevelText = homePowerLevelText;
    this.homePowerLevelText2 = homePowerLevelText2;
    this.homeScrollView = homeScrollView;
    this.homeSingleTranslation = homeSingleTranslation;
    this.homeTitleText = homeTitleText;
    this.homeTitleWelcome = homeTitleWelcome;
    this.homeTranslationLayout = homeTranslationLayout;
    this.homeTvAudioTranscription = homeTvAudioTranscription;
    this.homeTvAudioTranscriptionEn = homeTvAudioTranscriptionEn;
    this.homeTvDeviceState = homeTvDeviceState;
    this.homeTvDeviceState2 = homeTvDeviceState2;
    this.homeTvDialogueTranslation = homeTvDialogueTranslation;
    this.homeTvGuideAiDesc = homeTvGuideAiDesc;
    this.homeTvGuideAiTitle = homeTvGuideAiTitle;
    this.homeTvGuideAudioDesc = homeTvGuideAudioDesc;
    this.homeTvGuideAudioTitle = homeTvGuideAudioTitle;
    this.homeTvGuideBasicDesc = homeTvGuideBasicDesc;
    this.homeTvGuideBasicTitle = homeTvGuideBasicTitle;
    this.homeTvImportFileSubTip = homeTvImportFileSubTip;
    this.homeTvImportFileTip = homeTvImportFileTip;
    this.homeTvRecentCaptureTitle = homeTvRecentCaptureTitle;
    this.homeTvSingleTranslation = homeTvSingleTranslation;
    this.homeTvUsageGuideTitle = homeTvUsageGuideTitle;
    this.imageOpenClaw = imageOpenClaw;
    this.importButton = importButton;
    this.importProgressBar = importProgressBar;
    this.ivHomeCeilingBatteryIcon = ivHomeCeilingBatteryIcon;
    this.ivHomeDeviceOpenIcon = ivHomeDeviceOpenIcon;
    this.ivHomeOpenBatteryIcon = ivHomeOpenBatteryIcon;
    this.llConnectBtLayout = llConnectBtLayout;
    this.llGuideAiLayout = llGuideAiLayout;
    this.llGuideAudioLayout = llGuideAudioLayout;
    this.llGuideBasicLayout = llGuideBasicLayout;
    this.llHomeTile = llHomeTile;
    this.llHomeTitleWelcome = llHomeTitleWelcome;
    this.llImportFileLayout = llImportFileLayout;
    this.llImportProgress = llImportProgress;
    this.llOpenClaw = llOpenClaw;
    this.recentCaptureRecyclerView = recentCaptureRecyclerView;
    this.rlRecentCaptureTitle = rlRecentCaptureTitle;
    this.topBackgroundView = topBackgroundView;
    this.tvConnectBtDes = tvConnectBtDes;
    this.tvConnectBtTitle = tvConnectBtTitle;
    this.tvImportProgressText = tvImportProgressText;
    this.viewHomeDeviceCeilingIcon = viewHomeDeviceCeilingIcon;
    this.viewHomeDeviceCeilingLine = viewHomeDeviceCeilingLine;
    this.viewHomeDeviceOpenLine = viewHomeDeviceOpenLine;
  }

  /**
   * Declared to return FrameLayout, which is narrower than the View required by ViewBinding; Java
   * allows this as a covariant return. No lookup is repeated, and every call returns the same
   * stored root.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so the three-argument form never
   * touches the parent. The inflated root gets no layout params from a parent and is left
   * detached.
   */
  @NonNull
  public static FragmentHomeConnectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent is dereferenced to add the view, so a non-null parent is
   * required in that case; a null parent with true fails with a NullPointerException at addView.
   * With false, parent may be null and only influences layout params.
   */
  @NonNull
  public static FragmentHomeConnectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. LayoutInflater then uses parent only to generate layout
    // params for the new root, and returns the inflated root itself rather than the parent. bind
    // depends on that, because it must receive the layout's FrameLayout.
    View root = inflater.inflate(R.layout.fragment_home_connected, parent, false);
    // Attachment is done by hand after inflation, so bind runs on the same root whichever way the
    // flag is set. Because addView comes before bind, a bind failure on this path leaves the view
    // already added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // The binding is built from the inflated root only; parent plays no further part.
    return bind(root);
  }

  /**
   * rootView must be the root of this layout, a FrameLayout. The cast happens only in the
   * constructor call after all lookups pass, so a root of another class with all ids present ends
   * in a ClassCastException there, not the missing-id error. bind never returns null: it either
   * returns a complete binding or throws.
   */
  @NonNull
  public static FragmentHomeConnectedBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // with its id kept for the error message.
    int id;
    // A labeled plain block, not a loop. A break jumps to the line after the block. The success
    // path returns from inside the block, so the code after it runs only when some lookup came
    // back null.
    missingId: {
      // The lookups run in the same order as the fields. When several ids are missing, only the
      // first in this order is reported. For example, if both connect_bt30 and home_scroll_view
      // are absent, the loop stops at connect_bt30, and home_scroll_view is never reached or
      // mentioned.
      id = R.id.capture_view_all;
      // ViewBindings.findChildViewById searches below rootView for the id and yields null when
      // nothing matches. Its result is cast to the declared type of the local, so a matching view
      // of another class throws ClassCastException on this line instead of taking the null branch.
      TextView captureViewAll = ViewBindings.findChildViewById(rootView, id);
      if (captureViewAll == null) {
        break missingId;
      }

      id = R.id.connect_bt30;
      TextView connectBt30 = ViewBindings.findChildViewById(rootView, id);
      if (connectBt30 == null) {
        break missingId;
      }

      id = R.id.glasses_anim_view;
      CustomLottieView glassesAnimView = ViewBindings.findChildViewById(rootView, id);
      if (glassesAnimView == null) {
        break missingId;
      }

      id = R.id.guide_view_all;
      TextView guideViewAll = ViewBindings.findChildViewById(rootView, id);
      if (guideViewAll == null) {
        break missingId;
      }

      id = R.id.home_audio_trans;
      LinearLayout homeAudioTrans = ViewBindings.findChildViewById(rootView, id);
      if (homeAudioTrans == null) {
        break missingId;
      }

      id = R.id.home_bg_dialogue_translation;
      ImageView homeBgDialogueTranslation = ViewBindings.findChildViewById(rootView, id);
      if (homeBgDialogueTranslation == null) {
        break missingId;
      }

      id = R.id.home_bg_single_translation;
      ImageView homeBgSingleTranslation = ViewBindings.findChildViewById(rootView, id);
      if (homeBgSingleTranslation == null) {
        break missingId;
      }

      id = R.id.home_body_layout;
      LinearLayout homeBodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeBodyLayout == null) {
        break missingId;
      }

      id = R.id.home_bt_status_iv;
      ImageView homeBtStatusIv = ViewBindings.findChildViewById(rootView, id);
      if (homeBtStatusIv == null) {
        break missingId;
      }

      // RelativeLayout here must match the class used in the layout, as with every typed lookup;
      // changing a view's class in the layout means changing the local type, field and constructor
      // parameter together.
      id = R.id.home_ceiling_container;
      RelativeLayout homeCeilingContainer = ViewBindings.findChildViewById(rootView, id);
      if (homeCeilingContainer == null) {
        break missingId;
      }

      id = R.id.home_dialogue_translation;
      FrameLayout homeDialogueTranslation = ViewBindings.findChildViewById(rootView, id);
      if (homeDialogueTranslation == null) {
        break missingId;
      }

      id = R.id.home_download_status_iv;
      ImageView homeDownloadStatusIv = ViewBindings.findChildViewById(rootView, id);
      if (homeDownloadStatusIv == null) {
        break missingId;
      }

      id = R.id.home_glasses_image;
      ImageView homeGlassesImage = ViewBindings.findChildViewById(rootView, id);
      if (homeGlassesImage == null) {
        break missingId;
      }

      id = R.id.home_head_container;
      LinearLayout homeHeadContainer = ViewBindings.findChildViewById(rootView, id);
      if (homeHeadContainer == null) {
        break missingId;
      }

      id = R.id.home_icon_audio_transcription;
      ImageView homeIconAudioTranscription = ViewBindings.findChildViewById(rootView, id);
      if (homeIconAudioTranscription == null) {
        break missingId;
      }

      id = R.id.home_icon_dialogue_translation;
      ImageView homeIconDialogueTranslation = ViewBindings.findChildViewById(rootView, id);
      if (homeIconDialogueTranslation == null) {
        break missingId;
      }

      id = R.id.home_icon_single_translation;
      ImageView homeIconSingleTranslation = ViewBindings.findChildViewById(rootView, id);
      if (homeIconSingleTranslation == null) {
        break missingId;
      }

      id = R.id.home_power_level_text;
      TextView homePowerLevelText = ViewBindings.findChildViewById(rootView, id);
      if (homePowerLevelText == null) {
        break missingId;
      }

      // Example of the failure path: if home_power_level_text2 is absent, id still holds
      // R.id.home_power_level_text2 when the break runs. The 19 views already found are discarded
      // and no binding is built.
      id = R.id.home_power_level_text2;
      TextView homePowerLevelText2 = ViewBindings.findChildViewById(rootView, id);
      if (homePowerLevelText2 == null) {
        break missingId;
      }

      id = R.id.home_scroll_view;
      ScrollView homeScrollView = ViewBindings.findChildViewById(rootView, id);
      if (homeScrollView == null) {
        break missingId;
      }

      id = R.id.home_single_translation;
      FrameLayout homeSingleTranslation = ViewBindings.findChildViewById(rootView, id);
      if (homeSingleTranslation == null) {
        break missingId;
      }

      id = R.id.home_title_text;
      TextView homeTitleText = ViewBindings.findChildViewById(rootView, id);
      if (homeTitleText == null) {
        break missingId;
      }

      id = R.id.home_title_welcome;
      TextView homeTitleWelcome = ViewBindings.findChildViewById(rootView, id);
      if (homeTitleWelcome == null) {
        break missingId;
      }

      id = R.id.home_translation_layout;
      LinearLayout homeTranslationLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeTranslationLayout == null) {
        break missingId;
      }

      id = R.id.home_tv_audio_transcription;
      TextView homeTvAudioTranscription = ViewBindings.findChildViewById(rootView, id);
      if (homeTvAudioTranscription == null) {
        break missingId;
      }

      id = R.id.home_tv_audio_transcription_en;
      TextView homeTvAudioTranscriptionEn = ViewBindings.findChildViewById(rootView, id);
      if (homeTvAudioTranscriptionEn == null) {
        break missingId;
      }

      id = R.id.home_tv_device_state;
      TextView homeTvDeviceState = ViewBindings.findChildViewById(rootView, id);
      if (homeTvDeviceState == null) {
        break missingId;
      }

      // Like the pair at home_power_level_text, this second device-state view is required on its
      // own; having only one of the two ids in the layout is enough to make bind throw.
      id = R.id.home_tv_device_state2;
      TextView homeTvDeviceState2 = ViewBindings.findChildViewById(rootView, id);
      if (homeTvDeviceState2 == null) {
        break missingId;
      }

      id = R.id.home_tv_dialogue_translation;
      TextView homeTvDialogueTranslation = ViewBindings.findChildViewById(rootView, id);
      if (homeTvDialogueTranslation == null) {
        break missingId;
      }

      id = R.id.home_tv_guide_ai_desc;
      TextView homeTvGuideAiDesc = ViewBindings.findChildViewById(rootView, id);
      if (homeTvGuideAiDesc == null) {
        break missingId;
      }

      id = R.id.home_tv_guide_ai_title;
      TextView homeTvGuideAiTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeTvGuideAiTitle == null) {
        break missingId;
      }

      id = R.id.home_tv_guide_audio_desc;
      TextView homeTvGuideAudioDesc = ViewBindings.findChildViewById(rootView, id);
      if (homeTvGuideAudioDesc == null) {
        break missingId;
      }

      id = R.id.home_tv_guide_audio_title;
      TextView homeTvGuideAudioTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeTvGuideAudioTitle == null) {
        break missingId;
      }

      id = R.id.home_tv_guide_basic_desc;
      TextView homeTvGuideBasicDesc = ViewBindings.findChildViewById(rootView, id);
      if (homeTvGuideBasicDesc == null) {
        break missingId;
      }

      id = R.id.home_tv_guide_basic_title;
      TextView homeTvGuideBasicTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeTvGuideBasicTitle == null) {
        break missingId;
      }

      id = R.id.home_tv_import_file_sub_tip;
      TextView homeTvImportFileSubTip = ViewBindings.findChildViewById(rootView, id);
      if (homeTvImportFileSubTip == null) {
        break missingId;
      }

      id = R.id.home_tv_import_file_tip;
      TextView homeTvImportFileTip = ViewBindings.findChildViewById(rootView, id);
      if (homeTvImportFileTip == null) {
        break missingId;
      }

      id = R.id.home_tv_recent_capture_title;
      TextView homeTvRecentCaptureTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeTvRecentCaptureTitle == null) {
        break missingId;
      }

      id = R.id.home_tv_single_translation;
      TextView homeTvSingleTranslation = ViewBindings.findChildViewById(rootView, id);
      if (homeTvSingleTranslation == null) {
        break missingId;
      }

      id = R.id.home_tv_usage_guide_title;
      TextView homeTvUsageGuideTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeTvUsageGuideTitle == null) {
        break missingId;
      }

      // This id is written in camel case, unlike the snake-case ids around it, and the field keeps
      // it unchanged as imageOpenClaw. Renaming the id in the layout has to be mirrored on this
      // line, as with llOpenClaw below.
      id = R.id.imageOpenClaw;
      ImageView imageOpenClaw = ViewBindings.findChildViewById(rootView, id);
      if (imageOpenClaw == null) {
        break missingId;
      }

      id = R.id.import_button;
      TextView importButton = ViewBindings.findChildViewById(rootView, id);
      if (importButton == null) {
        break missingId;
      }

      id = R.id.import_progress_bar;
      // A ProgressBar lookup; a layout element of an unrelated class at import_progress_bar would
      // throw ClassCastException here.
      ProgressBar importProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (importProgressBar == null) {
        break missingId;
      }

      id = R.id.iv_home_ceiling_battery_icon;
      ImageView ivHomeCeilingBatteryIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeCeilingBatteryIcon == null) {
        break missingId;
      }

      id = R.id.iv_home_device_open_icon;
      ImageView ivHomeDeviceOpenIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeDeviceOpenIcon == null) {
        break missingId;
      }

      id = R.id.iv_home_open_battery_icon;
      ImageView ivHomeOpenBatteryIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeOpenBatteryIcon == null) {
        break missingId;
      }

      id = R.id.ll_connect_bt_layout;
      LinearLayout llConnectBtLayout = ViewBindings.findChildViewById(rootView, id);
      if (llConnectBtLayout == null) {
        break missingId;
      }

      id = R.id.ll_guide_ai_layout;
      LinearLayout llGuideAiLayout = ViewBindings.findChildViewById(rootView, id);
      if (llGuideAiLayout == null) {
        break missingId;
      }

      id = R.id.ll_guide_audio_layout;
      LinearLayout llGuideAudioLayout = ViewBindings.findChildViewById(rootView, id);
      if (llGuideAudioLayout == null) {
        break missingId;
      }

      id = R.id.ll_guide_basic_layout;
      LinearLayout llGuideBasicLayout = ViewBindings.findChildViewById(rootView, id);
      if (llGuideBasicLayout == null) {
        break missingId;
      }

      id = R.id.ll_home_tile;
      LinearLayout llHomeTile = ViewBindings.findChildViewById(rootView, id);
      if (llHomeTile == null) {
        break missingId;
      }

      id = R.id.ll_home_title_welcome;
      LinearLayout llHomeTitleWelcome = ViewBindings.findChildViewById(rootView, id);
      if (llHomeTitleWelcome == null) {
        break missingId;
      }

      id = R.id.ll_import_file_layout;
      LinearLayout llImportFileLayout = ViewBindings.findChildViewById(rootView, id);
      if (llImportFileLayout == null) {
        break missingId;
      }

      id = R.id.ll_import_progress;
      LinearLayout llImportProgress = ViewBindings.findChildViewById(rootView, id);
      if (llImportProgress == null) {
        break missingId;
      }

      // Another camel-case id, kept unchanged as the field name llOpenClaw.
      id = R.id.llOpenClaw;
      LinearLayout llOpenClaw = ViewBindings.findChildViewById(rootView, id);
      if (llOpenClaw == null) {
        break missingId;
      }

      id = R.id.recent_capture_recycler_view;
      // The RecyclerView type is the androidx class imported above, so the layout element at this
      // id must be that class or a subclass.
      RecyclerView recentCaptureRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recentCaptureRecyclerView == null) {
        break missingId;
      }

      id = R.id.rl_recent_capture_title;
      RelativeLayout rlRecentCaptureTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlRecentCaptureTitle == null) {
        break missingId;
      }

      id = R.id.top_background_view;
      ImageView topBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (topBackgroundView == null) {
        break missingId;
      }

      id = R.id.tv_connect_bt_des;
      TextView tvConnectBtDes = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectBtDes == null) {
        break missingId;
      }

      id = R.id.tv_connect_bt_title;
      TextView tvConnectBtTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectBtTitle == null) {
        break missingId;
      }

      id = R.id.tv_import_progress_text;
      TextView tvImportProgressText = ViewBindings.findChildViewById(rootView, id);
      if (tvImportProgressText == null) {
        break missingId;
      }

      id = R.id.view_home_device_ceiling_icon;
      ImageView viewHomeDeviceCeilingIcon = ViewBindings.findChildViewById(rootView, id);
      if (viewHomeDeviceCeilingIcon == null) {
        break missingId;
      }

      id = R.id.view_home_device_ceiling_line;
      // Declared as plain View, so this lookup accepts any view class at
      // view_home_device_ceiling_line and can only fail by being absent.
      View viewHomeDeviceCeilingLine = ViewBindings.findChildViewById(rootView, id);
      if (viewHomeDeviceCeilingLine == null) {
        break missingId;
      }

      id = R.id.view_home_device_open_line;
      View viewHomeDeviceOpenLine = ViewBindings.findChildViewById(rootView, id);
      if (viewHomeDeviceOpenLine == null) {
        break missingId;
      }

      // Reached only when all 64 locals are non-null. Arguments are matched by position, and many
      // share a type, such as the TextViews. Swapping two of them would still compile but would
      // bind fields to the wrong views, so this list must follow the constructor order exactly.
      // The FrameLayout cast of rootView also happens here.
      return new FragmentHomeConnectedBinding((FrameLayout) rootView, captureViewAll, connectBt30,
          glassesAnimView, guideViewAll, homeAudioTrans, homeBgDialogueTranslation,
          homeBgSingleTranslation, homeBodyLayout, homeBtStatusIv, homeCeilingContainer,
          homeDialogueTranslation, homeDownloadStatusIv, homeGlassesImage, homeHeadContainer,
          homeIconAudioTranscription, homeIconDialogueTranslation, homeIconSingleTranslation,
          homePowerLevelText, homePowerLevelText2, homeScrollView, homeSingleTranslation,
          homeTitleText, homeTitleWelcome, homeTranslationLayout, homeTvAudioTranscription,
          homeTvAudioTranscriptionEn, homeTvDeviceState, homeTvDeviceState2,
          homeTvDialogueTranslation, homeTvGuideAiDesc, homeTvGuideAiTitle, homeTvGuideAudioDesc,
          homeTvGuideAudioTitle, homeTvGuideBasicDesc, homeTvGuideBasicTitle,
          homeTvImportFileSubTip, homeTvImportFileTip, homeTvRecentCaptureTitle,
          homeTvSingleTranslation, homeTvUsageGuideTitle, imageOpenClaw, importButton,
          importProgressBar, ivHomeCeilingBatteryIcon, ivHomeDeviceOpenIcon,
          ivHomeOpenBatteryIcon, llConnectBtLayout, llGuideAiLayout, llGuideAudioLayout,
          llGuideBasicLayout, llHomeTile, llHomeTitleWelcome, llImportFileLayout,
          llImportProgress, llOpenClaw, recentCaptureRecyclerView, rlRecentCaptureTitle,
          topBackgroundView, tvConnectBtDes, tvConnectBtTitle, tvImportProgressText,
          viewHomeDeviceCeilingIcon, viewHomeDeviceCeilingLine, viewHomeDeviceOpenLine);
    }
    // id still holds the id whose lookup failed, because each step assigns id before searching.
    // getResourceName returns a name of the form package:type/entry; a failure at the
    // home_power_level_text2 lookup gives a name ending in :id/home_power_level_text2.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported by throwing rather than returning null. The message is the fixed
    // prefix followed by that resource name, for example Missing required view with ID: followed
    // by the name ending in :id/home_power_level_text2.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
