/*
 * Turns an inflated layout into its binding object and back. getDataBinder maps an R.layout id
 * through INTERNAL_LAYOUT_ID_LOOKUP to a local id from 1 to 25, checks the root view's tag against
 * the expected "layout/<name>_0" string, and builds the matching BindingImpl over that view.
 * getLayoutId goes the other way, from a tag string to an R.layout id through InnerLayoutIdLookup.
 * convertBrIdToString turns a BR id into its variable name through InnerBrLookup. All three tables
 * are static, filled in static initializers and only read afterwards, and collectDependencies
 * names one further mapper from the androidx baseAdapters package.
 */
package com.melvonex.antling;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvonex.antling.databinding.ActivityAboutBindingImpl;
import com.melvonex.antling.databinding.ActivityAccountSecurityBindingImpl;
import com.melvonex.antling.databinding.ActivityAiChatSettingBindingImpl;
import com.melvonex.antling.databinding.ActivityAiChatSettingsBindingImpl;
import com.melvonex.antling.databinding.ActivityAudioTransBindingImpl;
import com.melvonex.antling.databinding.ActivityAvatarCropBindingImpl;
import com.melvonex.antling.databinding.ActivityBackgroundPermissionBindingImpl;
import com.melvonex.antling.databinding.ActivityChangePhoneBindingImpl;
import com.melvonex.antling.databinding.ActivityDeviceInfoBindingImpl;
import com.melvonex.antling.databinding.ActivityFeedbackBindingImpl;
import com.melvonex.antling.databinding.ActivityFirmwareUpgradeBindingImpl;
import com.melvonex.antling.databinding.ActivityGestureSettingBindingImpl;
import com.melvonex.antling.databinding.ActivityGlassesSettingsBindingImpl;
import com.melvonex.antling.databinding.ActivityGuideFinishBindingImpl;
import com.melvonex.antling.databinding.ActivityImagePreviewBindingImpl;
import com.melvonex.antling.databinding.ActivityKeyGuideBindingImpl;
import com.melvonex.antling.databinding.ActivityKeyGuideStartBindingImpl;
import com.melvonex.antling.databinding.ActivityLanguageSettingBindingImpl;
import com.melvonex.antling.databinding.ActivityNewGuideBindingImpl;
import com.melvonex.antling.databinding.ActivityVoiceToneSettingBindingImpl;
import com.melvonex.antling.databinding.ActivityWearDetectionBindingImpl;
import com.melvonex.antling.databinding.DialogGestureOptionBindingImpl;
import com.melvonex.antling.databinding.FragmentAlbumBindingImpl;
import com.melvonex.antling.databinding.FragmentMineBindingImpl;
import com.melvonex.antling.databinding.ItemGuidePageBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state; every method reads only the static tables or builds new objects, so any
 * number of instances behave the same.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 in
   * getDataBinder means the layout is not one of these 25; each constant is used by exactly one
   * put below and one switch case.
   */
  private static final int LAYOUT_ACTIVITYABOUT = 1;

  private static final int LAYOUT_ACTIVITYACCOUNTSECURITY = 2;

  private static final int LAYOUT_ACTIVITYAICHATSETTING = 3;

  private static final int LAYOUT_ACTIVITYAICHATSETTINGS = 4;

  private static final int LAYOUT_ACTIVITYAUDIOTRANS = 5;

  private static final int LAYOUT_ACTIVITYAVATARCROP = 6;

  private static final int LAYOUT_ACTIVITYBACKGROUNDPERMISSION = 7;

  private static final int LAYOUT_ACTIVITYCHANGEPHONE = 8;

  private static final int LAYOUT_ACTIVITYDEVICEINFO = 9;

  private static final int LAYOUT_ACTIVITYFEEDBACK = 10;

  private static final int LAYOUT_ACTIVITYFIRMWAREUPGRADE = 11;

  private static final int LAYOUT_ACTIVITYGESTURESETTING = 12;

  private static final int LAYOUT_ACTIVITYGLASSESSETTINGS = 13;

  private static final int LAYOUT_ACTIVITYGUIDEFINISH = 14;

  private static final int LAYOUT_ACTIVITYIMAGEPREVIEW = 15;

  private static final int LAYOUT_ACTIVITYKEYGUIDE = 16;

  private static final int LAYOUT_ACTIVITYKEYGUIDESTART = 17;

  private static final int LAYOUT_ACTIVITYLANGUAGESETTING = 18;

  private static final int LAYOUT_ACTIVITYNEWGUIDE = 19;

  private static final int LAYOUT_ACTIVITYVOICETONESETTING = 20;

  private static final int LAYOUT_ACTIVITYWEARDETECTION = 21;

  private static final int LAYOUT_DIALOGGESTUREOPTION = 22;

  private static final int LAYOUT_FRAGMENTALBUM = 23;

  private static final int LAYOUT_FRAGMENTMINE = 24;

  private static final int LAYOUT_ITEMGUIDEPAGE = 25;

  /**
   * Keys are R.layout resource ids and values are the local constants above; the initial capacity
   * of 25 matches the 25 puts in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(25);

  static {
    // Adding a layout takes three matching edits: a put here, a case in getDataBinder checking its
    // tag, and a tag entry in InnerLayoutIdLookup; with the put but no case, getDataBinder falls
    // out of the switch and returns null for that layout.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_account_security, LAYOUT_ACTIVITYACCOUNTSECURITY);
    // activity_ai_chat_setting and activity_ai_chat_settings are two separate layouts with
    // separate local ids, 3 and 4.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ai_chat_setting, LAYOUT_ACTIVITYAICHATSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ai_chat_settings, LAYOUT_ACTIVITYAICHATSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_audio_trans, LAYOUT_ACTIVITYAUDIOTRANS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_avatar_crop, LAYOUT_ACTIVITYAVATARCROP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_background_permission, LAYOUT_ACTIVITYBACKGROUNDPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_change_phone, LAYOUT_ACTIVITYCHANGEPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_device_info, LAYOUT_ACTIVITYDEVICEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_feedback, LAYOUT_ACTIVITYFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_firmware_upgrade, LAYOUT_ACTIVITYFIRMWAREUPGRADE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_gesture_setting, LAYOUT_ACTIVITYGESTURESETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_glasses_settings, LAYOUT_ACTIVITYGLASSESSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_guide_finish, LAYOUT_ACTIVITYGUIDEFINISH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_image_preview, LAYOUT_ACTIVITYIMAGEPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_key_guide, LAYOUT_ACTIVITYKEYGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_key_guide_start, LAYOUT_ACTIVITYKEYGUIDESTART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_language_setting, LAYOUT_ACTIVITYLANGUAGESETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_guide, LAYOUT_ACTIVITYNEWGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_voice_tone_setting, LAYOUT_ACTIVITYVOICETONESETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_wear_detection, LAYOUT_ACTIVITYWEARDETECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_gesture_option, LAYOUT_DIALOGGESTUREOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_album, LAYOUT_FRAGMENTALBUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mine, LAYOUT_FRAGMENTMINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_guide_page, LAYOUT_ITEMGUIDEPAGE);
  }

  /**
   * Example: for R.layout.fragment_album the lookup gives 23, the root view's tag must be exactly
   * "layout/fragment_album_0", and a FragmentAlbumBindingImpl over that view is returned. A layout
   * id not in the table yields 0 and the method returns null without reading the tag; a known
   * layout with a null tag throws RuntimeException, and one with any other tag throws
   * IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is recognized, so views of unrecognized layouts
      // never reach the null-tag exception.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every local id from 1 to 25 has a case here, and each case ends in return or throw, so the
      // final return null is reached only when the lookup gave 0.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYABOUT: {
          // equals is called on the string literal, so a tag that is not a String simply compares
          // unequal and reaches the throw.
          if ("layout/activity_about_0".equals(tag)) {
            return new ActivityAboutBindingImpl(component, view);
          }
          // The message carries the received tag, so the mismatched value shows in the exception.
          throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYACCOUNTSECURITY: {
          if ("layout/activity_account_security_0".equals(tag)) {
            return new ActivityAccountSecurityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_account_security is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAICHATSETTING: {
          if ("layout/activity_ai_chat_setting_0".equals(tag)) {
            return new ActivityAiChatSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ai_chat_setting is invalid. Received: " + tag);
        }
        // Exact comparison keeps this layout and activity_ai_chat_setting apart even though their
        // tags differ by one letter.
        case  LAYOUT_ACTIVITYAICHATSETTINGS: {
          if ("layout/activity_ai_chat_settings_0".equals(tag)) {
            return new ActivityAiChatSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ai_chat_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAUDIOTRANS: {
          if ("layout/activity_audio_trans_0".equals(tag)) {
            return new ActivityAudioTransBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_audio_trans is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAVATARCROP: {
          if ("layout/activity_avatar_crop_0".equals(tag)) {
            return new ActivityAvatarCropBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_avatar_crop is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBACKGROUNDPERMISSION: {
          if ("layout/activity_background_permission_0".equals(tag)) {
            return new ActivityBackgroundPermissionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_background_permission is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHANGEPHONE: {
          if ("layout/activity_change_phone_0".equals(tag)) {
            return new ActivityChangePhoneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_change_phone is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDEVICEINFO: {
          if ("layout/activity_device_info_0".equals(tag)) {
            return new ActivityDeviceInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_device_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFEEDBACK: {
          if ("layout/activity_feedback_0".equals(tag)) {
            return new ActivityFeedbackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_feedback is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFIRMWAREUPGRADE: {
          if ("layout/activity_firmware_upgrade_0".equals(tag)) {
            return new ActivityFirmwareUpgradeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_firmware_upgrade is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGESTURESETTING: {
          if ("layout/activity_gesture_setting_0".equals(tag)) {
            return new ActivityGestureSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_gesture_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGLASSESSETTINGS: {
          if ("layout/activity_glasses_settings_0".equals(tag)) {
            return new ActivityGlassesSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_glasses_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGUIDEFINISH: {
          if ("layout/activity_guide_finish_0".equals(tag)) {
            return new ActivityGuideFinishBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_guide_finish is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYIMAGEPREVIEW: {
          if ("layout/activity_image_preview_0".equals(tag)) {
            return new ActivityImagePreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_image_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYKEYGUIDE: {
          if ("layout/activity_key_guide_0".equals(tag)) {
            return new ActivityKeyGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_key_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYKEYGUIDESTART: {
          if ("layout/activity_key_guide_start_0".equals(tag)) {
            return new ActivityKeyGuideStartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_key_guide_start is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLANGUAGESETTING: {
          if ("layout/activity_language_setting_0".equals(tag)) {
            return new ActivityLanguageSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_language_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWGUIDE: {
          if ("layout/activity_new_guide_0".equals(tag)) {
            return new ActivityNewGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVOICETONESETTING: {
          if ("layout/activity_voice_tone_setting_0".equals(tag)) {
            return new ActivityVoiceToneSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_voice_tone_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEARDETECTION: {
          if ("layout/activity_wear_detection_0".equals(tag)) {
            return new ActivityWearDetectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_wear_detection is invalid. Received: " + tag);
        }
        // Dialog, fragment and item layouts follow the same tag rule as the activity layouts: the
        // prefix layout/, the resource name and the suffix _0.
        case  LAYOUT_DIALOGGESTUREOPTION: {
          if ("layout/dialog_gesture_option_0".equals(tag)) {
            return new DialogGestureOptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_gesture_option is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTALBUM: {
          if ("layout/fragment_album_0".equals(tag)) {
            return new FragmentAlbumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_album is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMINE: {
          if ("layout/fragment_mine_0".equals(tag)) {
            return new FragmentMineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mine is invalid. Received: " + tag);
        }
        // This last case covers local id 25, the highest value put into INTERNAL_LAYOUT_ID_LOOKUP.
        case  LAYOUT_ITEMGUIDEPAGE: {
          if ("layout/item_guide_page_0".equals(tag)) {
            return new ItemGuidePageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_guide_page is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids outside the table, where the lookup returned 0.
    return null;
  }

  /**
   * A null or empty array returns null before any lookup, and only views[0] supplies the tag.
   * Because the switch below has no cases, a recognized layout whose first view has a tag still
   * returns null, while a null tag on that first view throws RuntimeException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Inverse of the tag check in getDataBinder. For example, "layout/fragment_mine_0" gives
   * R.layout.fragment_mine, while a null tag or any string not in the map gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reading sKeys is what initializes InnerLayoutIdLookup, so its 25-entry map is built on the
    // first call here rather than when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check comes before unboxing the Integer, so an unknown tag returns 0 instead of
    // throwing NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps 0 to "_all", 1 to "viewModel" and 2 to "vm"; any other id returns null, since
   * SparseArray.get yields null for missing keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a fresh one-element list on each call, so a caller changing the returned list does not
   * affect later calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Its ids and names must stay equal to the constants in BR. Like InnerLayoutIdLookup, it is
   * built on first access to sKeys, which here happens in convertBrIdToString.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
      sKeys.put(2, "vm");
    }
  }

  /**
   * Keys must be the exact tag strings checked in getDataBinder, and values the same R.layout ids
   * used as keys in INTERNAL_LAYOUT_ID_LOOKUP, so the two tables stay inverse to each other for
   * all 25 layouts.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(25);

    static {
      sKeys.put("layout/activity_about_0", R.layout.activity_about);
      sKeys.put("layout/activity_account_security_0", R.layout.activity_account_security);
      sKeys.put("layout/activity_ai_chat_setting_0", R.layout.activity_ai_chat_setting);
      sKeys.put("layout/activity_ai_chat_settings_0", R.layout.activity_ai_chat_settings);
      sKeys.put("layout/activity_audio_trans_0", R.layout.activity_audio_trans);
      sKeys.put("layout/activity_avatar_crop_0", R.layout.activity_avatar_crop);
      sKeys.put("layout/activity_background_permission_0", R.layout.activity_background_permission);
      sKeys.put("layout/activity_change_phone_0", R.layout.activity_change_phone);
      sKeys.put("layout/activity_device_info_0", R.layout.activity_device_info);
      sKeys.put("layout/activity_feedback_0", R.layout.activity_feedback);
      sKeys.put("layout/activity_firmware_upgrade_0", R.layout.activity_firmware_upgrade);
      sKeys.put("layout/activity_gesture_setting_0", R.layout.activity_gesture_setting);
      sKeys.put("layout/activity_glasses_settings_0", R.layout.activity_glasses_settings);
      sKeys.put("layout/activity_guide_finish_0", R.layout.activity_guide_finish);
      sKeys.put("layout/activity_image_preview_0", R.layout.activity_image_preview);
      sKeys.put("layout/activity_key_guide_0", R.layout.activity_key_guide);
      sKeys.put("layout/activity_key_guide_start_0", R.layout.activity_key_guide_start);
      sKeys.put("layout/activity_language_setting_0", R.layout.activity_language_setting);
      sKeys.put("layout/activity_new_guide_0", R.layout.activity_new_guide);
      sKeys.put("layout/activity_voice_tone_setting_0", R.layout.activity_voice_tone_setting);
      sKeys.put("layout/activity_wear_detection_0", R.layout.activity_wear_detection);
      sKeys.put("layout/dialog_gesture_option_0", R.layout.dialog_gesture_option);
      sKeys.put("layout/fragment_album_0", R.layout.fragment_album);
      sKeys.put("layout/fragment_mine_0", R.layout.fragment_mine);
      sKeys.put("layout/item_guide_page_0", R.layout.item_guide_page);
    }
  }
}
