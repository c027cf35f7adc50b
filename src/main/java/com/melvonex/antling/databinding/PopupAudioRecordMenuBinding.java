package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class PopupAudioRecordMenuBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout menuDelete;

    @NonNull
    public final LinearLayout menuRename;

    private PopupAudioRecordMenuBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout menuDelete, @NonNull LinearLayout menuRename) {
        this.rootView = rootView;
        this.menuDelete = menuDelete;
        this.menuRename = menuRename;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupAudioRecordMenuBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout_ attributes on the root are not turned into layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupAudioRecordMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.popup_audio_record_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupAudioRecordMenuBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // menu_delete is checked before menu_rename, so if both are absent the error names
            // menu_delete.
            id = R.id.menu_delete;
            LinearLayout menuDelete = ViewBindings.findChildViewById(rootView, id);
            if (menuDelete == null) {
                break missingId;
            }

            id = R.id.menu_rename;
            LinearLayout menuRename = ViewBindings.findChildViewById(rootView, id);
            if (menuRename == null) {
                break missingId;
            }

            // Reached only when both rows were found. The cast requires the root itself to be a
            // LinearLayout.
            return new PopupAudioRecordMenuBinding((LinearLayout) rootView, menuDelete, menuRename);
        }
        // Builds the message from the last id tried, which is the one that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
