package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class ViewRecordingBottomBarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton recordingBarCancel;

    @NonNull
    public final ImageButton recordingBarConfirm;

    @NonNull
    public final TextView recordingBarHint;

    @NonNull
    public final LinearLayout recordingBarPill;

    @NonNull
    public final View recordingBarWave;

    private ViewRecordingBottomBarBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageButton recordingBarCancel, @NonNull ImageButton recordingBarConfirm,
            @NonNull TextView recordingBarHint, @NonNull LinearLayout recordingBarPill,
            @NonNull View recordingBarWave) {
        this.rootView = rootView;
        this.recordingBarCancel = recordingBarCancel;
        this.recordingBarConfirm = recordingBarConfirm;
        this.recordingBarHint = recordingBarHint;
        this.recordingBarPill = recordingBarPill;
        this.recordingBarWave = recordingBarWave;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewRecordingBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with a null parent and no attach, the one case where a
        // null parent is allowed.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewRecordingBottomBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches; when attachToParent is true, the root is added through addView
        // afterwards. Either way, the returned binding's root is the inflated layout.
        View root = inflater.inflate(R.layout.view_recording_bottom_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewRecordingBottomBarBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores the id before searching. For example, if recording_bar_pill is not in
        // the layout, the cancel, confirm and hint lookups pass and id becomes
        // R.id.recording_bar_pill. The wave is then never searched, and the break jumps to the
        // throw.
        missingId: {
            id = R.id.recording_bar_cancel;
            ImageButton recordingBarCancel = ViewBindings.findChildViewById(rootView, id);
            if (recordingBarCancel == null) {
                break missingId;
            }

            id = R.id.recording_bar_confirm;
            ImageButton recordingBarConfirm = ViewBindings.findChildViewById(rootView, id);
            if (recordingBarConfirm == null) {
                break missingId;
            }

            id = R.id.recording_bar_hint;
            TextView recordingBarHint = ViewBindings.findChildViewById(rootView, id);
            if (recordingBarHint == null) {
                break missingId;
            }

            id = R.id.recording_bar_pill;
            LinearLayout recordingBarPill = ViewBindings.findChildViewById(rootView, id);
            if (recordingBarPill == null) {
                break missingId;
            }

            id = R.id.recording_bar_wave;
            View recordingBarWave = ViewBindings.findChildViewById(rootView, id);
            if (recordingBarWave == null) {
                break missingId;
            }

            // The cast requires bind to receive the ConstraintLayout root of this layout, not one
            // of its children.
            return new ViewRecordingBottomBarBinding((ConstraintLayout) rootView,
                    recordingBarCancel, recordingBarConfirm, recordingBarHint, recordingBarPill,
                    recordingBarWave);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
