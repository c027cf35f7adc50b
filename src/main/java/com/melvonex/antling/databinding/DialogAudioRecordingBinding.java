/*
 * Binds the audio recording dialog's views, a Chronometer, two ImageViews, a RelativeLayout, a
 * TextView and a WaveformView, to final fields under a LinearLayout root. The two inflate methods
 * create the tree and delegate to bind. bind searches for all six children in a fixed order and
 * either builds the binding or throws, naming the first one not found. Callers then reach the
 * widgets through the public fields, with getRoot giving the top view.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;
import com.melvonex.antling.view.WaveformView;

public final class DialogAudioRecordingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Chronometer chronometer;

  @NonNull
  public final ImageView imageEnd;

  @NonNull
  public final ImageView imageTip;

  @NonNull
  public final RelativeLayout rlTip;

  @NonNull
  public final TextView textTip;

  @NonNull
  public final WaveformView waveformView;

  private DialogAudioRecordingBinding(@NonNull LinearLayout rootView,
      @NonNull Chronometer chronometer, @NonNull ImageView imageEnd, @NonNull ImageView imageTip,
      @NonNull RelativeLayout rlTip, @NonNull TextView textTip,
      @NonNull WaveformView waveformView) {
    this.rootView = rootView;
    this.chronometer = chronometer;
    this.imageEnd = imageEnd;
    this.imageTip = imageTip;
    this.rlTip = rlTip;
    this.textTip = textTip;
    this.waveformView = waveformView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAudioRecordingBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false, so nothing is attached and no parent shapes
    // the root's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAudioRecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_audio_recording, parent, false);
    if (attachToParent) {
      // Adding to the parent here instead of through inflate keeps the returned view the layout
      // root; a null parent with attachToParent true throws at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAudioRecordingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If, say, chronometer and imageEnd are found but imageTip is not, id equals R.id.imageTip at
    // the break and the remaining three views are never searched.
    missingId: {
      id = R.id.chronometer;
      Chronometer chronometer = ViewBindings.findChildViewById(rootView, id);
      if (chronometer == null) {
        break missingId;
      }

      id = R.id.imageEnd;
      ImageView imageEnd = ViewBindings.findChildViewById(rootView, id);
      if (imageEnd == null) {
        break missingId;
      }

      id = R.id.imageTip;
      ImageView imageTip = ViewBindings.findChildViewById(rootView, id);
      if (imageTip == null) {
        break missingId;
      }

      id = R.id.rlTip;
      RelativeLayout rlTip = ViewBindings.findChildViewById(rootView, id);
      if (rlTip == null) {
        break missingId;
      }

      id = R.id.textTip;
      TextView textTip = ViewBindings.findChildViewById(rootView, id);
      if (textTip == null) {
        break missingId;
      }

      id = R.id.waveform_view;
      // The lookup is typed by this assignment, so a view with this id but of another class fails
      // with a ClassCastException rather than giving null.
      WaveformView waveformView = ViewBindings.findChildViewById(rootView, id);
      if (waveformView == null) {
        break missingId;
      }

      return new DialogAudioRecordingBinding((LinearLayout) rootView, chronometer, imageEnd,
          imageTip, rlTip, textTip, waveformView);
    }
    // getResourceName maps the id back to its name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
