/*
 * Gives typed access to the recording menu screen from activity_recording_menu: a back image, a
 * title and subtitle, and four menu entries, each bound as a LinearLayout container plus a title
 * and a description TextView. The inflate overloads build the view tree and pass it to bind, which
 * looks up the fifteen required children in a fixed order and hands them to the private
 * constructor. Fields are final and set only when every lookup succeeded, so callers use them
 * without null checks; a missing view stops binding with an exception instead.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class ActivityRecordingMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView recordingMenuBack;

  /**
   * Container of the about entry; its title and description are separate fields looked up from the
   * root, so code can set the texts without walking the container's children.
   */
  @NonNull
  public final LinearLayout recordingMenuItemAbout;

  @NonNull
  public final TextView recordingMenuItemAboutDesc;

  @NonNull
  public final TextView recordingMenuItemAboutTitle;

  @NonNull
  public final LinearLayout recordingMenuItemDialogue;

  @NonNull
  public final TextView recordingMenuItemDialogueDesc;

  @NonNull
  public final TextView recordingMenuItemDialogueTitle;

  @NonNull
  public final LinearLayout recordingMenuItemOneway;

  @NonNull
  public final TextView recordingMenuItemOnewayDesc;

  @NonNull
  public final TextView recordingMenuItemOnewayTitle;

  @NonNull
  public final LinearLayout recordingMenuItemTranscribe;

  @NonNull
  public final TextView recordingMenuItemTranscribeDesc;

  @NonNull
  public final TextView recordingMenuItemTranscribeTitle;

  @NonNull
  public final TextView recordingMenuSubtitle;

  @NonNull
  public final TextView recordingMenuTitle;

  /**
   * Private so that instances come only from bind, once all fifteen views were found.
   */
  private ActivityRecordingMenuBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView recordingMenuBack, @NonNull LinearLayout recordingMenuItemAbout,
      @NonNull TextView recordingMenuItemAboutDesc, @NonNull TextView recordingMenuItemAboutTitle,
      @NonNull LinearLayout recordingMenuItemDialogue,
      @NonNull TextView recordingMenuItemDialogueDesc,
      @NonNull TextView recordingMenuItemDialogueTitle,
      @NonNull LinearLayout recordingMenuItemOneway, @NonNull TextView recordingMenuItemOnewayDesc,
      @NonNull TextView recordingMenuItemOnewayTitle,
      @NonNull LinearLayout recordingMenuItemTranscribe,
      @NonNull TextView recordingMenuItemTranscribeDesc,
      @NonNull TextView recordingMenuItemTranscribeTitle, @NonNull TextView recordingMenuSubtitle,
      @NonNull TextView recordingMenuTitle) {
    this.rootView = rootView;
    this.recordingMenuBack = recordingMenuBack;
    this.recordingMenuItemAbout = recordingMenuItemAbout;
    this.recordingMenuItemAboutDesc = recordingMenuItemAboutDesc;
    this.recordingMenuItemAboutTitle = recordingMenuItemAboutTitle;
    this.recordingMenuItemDialogue = recordingMenuItemDialogue;
    this.recordingMenuItemDialogueDesc = recordingMenuItemDialogueDesc;
    this.recordingMenuItemDialogueTitle = recordingMenuItemDialogueTitle;
    this.recordingMenuItemOneway = recordingMenuItemOneway;
    this.recordingMenuItemOnewayDesc = recordingMenuItemOnewayDesc;
    this.recordingMenuItemOnewayTitle = recordingMenuItemOnewayTitle;
    this.recordingMenuItemTranscribe = recordingMenuItemTranscribe;
    this.recordingMenuItemTranscribeDesc = recordingMenuItemTranscribeDesc;
    this.recordingMenuItemTranscribeTitle = recordingMenuItemTranscribeTitle;
    this.recordingMenuSubtitle = recordingMenuSubtitle;
    this.recordingMenuTitle = recordingMenuTitle;
  }

  /**
   * Returns the LinearLayout that the layout inflates to, which callers set as content or add to a
   * container.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordingMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from a container until it is attached
    // elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordingMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params; attachToRoot stays false and attaching
    // happens through addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_recording_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordingMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching, so a break leaves id naming the first
    // missing view; lookups after it do not run.
    missingId: {
      id = R.id.recording_menu_back;
      // findChildViewById searches below the root and returns null on no match; a view of another
      // class under this ID throws ClassCastException at this assignment.
      ImageView recordingMenuBack = ViewBindings.findChildViewById(rootView, id);
      if (recordingMenuBack == null) {
        break missingId;
      }

      id = R.id.recording_menu_item_about;
      LinearLayout recordingMenuItemAbout = ViewBindings.findChildViewById(rootView, id);
      if (recordingMenuItemAbout == null) {
        break missingId;
      }

      id = R.id.recording_menu_item_about_desc;
      TextView recordingMenuItemAboutDesc = ViewBindings.findChildViewById(rootView, id);
      if (recordingMenuItemAboutDesc == null) {
        break missingId;
      }

      id = R.id.recording_menu_item_about_title;
      TextView recordingMenuItemAboutTitle = ViewBindings.findChildViewById(rootView, id);
      if (recordingMenuItemAboutTitle == null) {
        break missingId;
      }

      id = R.id.recording_menu_item_dialogue;
      LinearLayout recordingMenuItemDialogue = ViewBindings.findChildViewById(rootView, id);
      if (recordingMenuItemDialogue == null) {
        break missingId;
      }

      id = R.id.recording_menu_item_dialogue_desc;
      TextView recordingMenuItemDialogueDesc = ViewBindings.findChildViewById(rootView, id);
      if (recordingMenuItemDialogueDesc == null) {
        break missingId;
      }

      id = R.id.recording_menu_item_dialogue_title;
      TextView recordingMenuItemDialogueTitle = ViewBindings.findChildViewById(rootView, id);
      if (recordingMenuItemDialogueTitle == null) {
        break missingId;
      }

      // The four entries are looked up in the order about, dialogue, oneway, transcribe, each as
      // container, then description, then title.
      id = R.id.recording_menu_item_oneway;
      LinearLayout recordingMenuItemOneway = ViewBindings.findChildViewById(rootView, id);
      if (recordingMenuItemOneway == null) {
        break missingId;
      }

      id = R.id.recording_menu_item_oneway_desc;
      TextView recordingMenuItemOnewayDesc = ViewBindings.findChildViewById(rootView, id);
      if (recordingMenuItemOnewayDesc == null) {
        break missingId;
      }

      id = R.id.recording_menu_item_oneway_title;
      TextView recordingMenuItemOnewayTitle = ViewBindings.findChildViewById(rootView, id);
      if (recordingMenuItemOnewayTitle == null) {
        break missingId;
      }

      id = R.id.recording_menu_item_transcribe;
      LinearLayout recordingMenuItemTranscribe = ViewBindings.findChildViewById(rootView, id);
      if (recordingMenuItemTranscribe == null) {
        break missingId;
      }

      id = R.id.recording_menu_item_transcribe_desc;
      TextView recordingMenuItemTranscribeDesc = ViewBindings.findChildViewById(rootView, id);
      if (recordingMenuItemTranscribeDesc == null) {
        break missingId;
      }

      id = R.id.recording_menu_item_transcribe_title;
      TextView recordingMenuItemTranscribeTitle = ViewBindings.findChildViewById(rootView, id);
      if (recordingMenuItemTranscribeTitle == null) {
        break missingId;
      }

      id = R.id.recording_menu_subtitle;
      TextView recordingMenuSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (recordingMenuSubtitle == null) {
        break missingId;
      }

      id = R.id.recording_menu_title;
      TextView recordingMenuTitle = ViewBindings.findChildViewById(rootView, id);
      if (recordingMenuTitle == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned views; the cast requires the layout's
      // top-level view to be a LinearLayout.
      return new ActivityRecordingMenuBinding((LinearLayout) rootView, recordingMenuBack,
          recordingMenuItemAbout, recordingMenuItemAboutDesc, recordingMenuItemAboutTitle,
          recordingMenuItemDialogue, recordingMenuItemDialogueDesc, recordingMenuItemDialogueTitle,
          recordingMenuItemOneway, recordingMenuItemOnewayDesc, recordingMenuItemOnewayTitle,
          recordingMenuItemTranscribe, recordingMenuItemTranscribeDesc,
          recordingMenuItemTranscribeTitle, recordingMenuSubtitle, recordingMenuTitle);
    }
    // Example: if recording_menu_item_oneway_desc is absent, the eight lookups before it
    // succeeded, id holds that ID, and getResourceName gives its full package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown rather than null returned, so the @NonNull result of bind
    // holds on every path that returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
