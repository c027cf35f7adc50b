package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class ViewAudioPlayingAnimationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final View bar1;

    @NonNull
    public final View bar2;

    @NonNull
    public final View bar3;

    @NonNull
    public final TextView tvListening;

    private ViewAudioPlayingAnimationBinding(@NonNull LinearLayout rootView, @NonNull View bar1,
            @NonNull View bar2, @NonNull View bar3, @NonNull TextView tvListening) {
        this.rootView = rootView;
        this.bar1 = bar1;
        this.bar2 = bar2;
        this.bar3 = bar3;
        this.tvListening = tvListening;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewAudioPlayingAnimationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewAudioPlayingAnimationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_audio_playing_animation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewAudioPlayingAnimationBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The bars are looked up in order 1, 2, 3 and then tv_listening. The first null stops
            // the search, so with bar2 absent the error names bar2 even if bar3 is also missing.
            id = R.id.bar1;
            View bar1 = ViewBindings.findChildViewById(rootView, id);
            if (bar1 == null) {
                break missingId;
            }

            id = R.id.bar2;
            View bar2 = ViewBindings.findChildViewById(rootView, id);
            if (bar2 == null) {
                break missingId;
            }

            id = R.id.bar3;
            View bar3 = ViewBindings.findChildViewById(rootView, id);
            if (bar3 == null) {
                break missingId;
            }

            id = R.id.tv_listening;
            TextView tvListening = ViewBindings.findChildViewById(rootView, id);
            if (tvListening == null) {
                break missingId;
            }

            // Reached only after all four lookups succeed. The root must be a LinearLayout or the
            // cast throws.
            return new ViewAudioPlayingAnimationBinding((LinearLayout) rootView, bar1, bar2, bar3,
                    tvListening);
        }
        // The id left from the failed step is turned into its resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
