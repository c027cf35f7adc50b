package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class UpdateDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView updateCancelTv;

    @NonNull
    public final AppCompatButton updateConfirmTv;

    @NonNull
    public final ImageView updateIconIv;

    @NonNull
    public final LinearLayout updateLlBottom;

    @NonNull
    public final TextView updateMsgTv;

    @NonNull
    public final TextView updateTitleTv;

    private UpdateDialogBinding(@NonNull LinearLayout rootView,
            @NonNull TextView updateCancelTv, @NonNull AppCompatButton updateConfirmTv,
            @NonNull ImageView updateIconIv, @NonNull LinearLayout updateLlBottom,
            @NonNull TextView updateMsgTv, @NonNull TextView updateTitleTv) {
        this.rootView = rootView;
        this.updateCancelTv = updateCancelTv;
        this.updateConfirmTv = updateConfirmTv;
        this.updateIconIv = updateIconIv;
        this.updateLlBottom = updateLlBottom;
        this.updateMsgTv = updateMsgTv;
        this.updateTitleTv = updateTitleTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and no attach, the root has no parent and its layout_ attributes are not
        // applied as layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UpdateDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached and added by hand below. Passing parent still lets the
        // root's layout_ attributes be resolved against it, and parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.update_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UpdateDialogBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.update_cancel_tv;
            TextView updateCancelTv = ViewBindings.findChildViewById(rootView, id);
            if (updateCancelTv == null) {
                break missingId;
            }

            id = R.id.update_confirm_tv;
            // findChildViewById infers its return type from this variable. If update_confirm_tv is
            // not an AppCompatButton in the layout, the assignment throws ClassCastException
            // rather than returning null.
            AppCompatButton updateConfirmTv = ViewBindings.findChildViewById(rootView, id);
            if (updateConfirmTv == null) {
                break missingId;
            }

            id = R.id.update_icon_iv;
            ImageView updateIconIv = ViewBindings.findChildViewById(rootView, id);
            if (updateIconIv == null) {
                break missingId;
            }

            id = R.id.update_ll_bottom;
            LinearLayout updateLlBottom = ViewBindings.findChildViewById(rootView, id);
            if (updateLlBottom == null) {
                break missingId;
            }

            id = R.id.update_msg_tv;
            TextView updateMsgTv = ViewBindings.findChildViewById(rootView, id);
            if (updateMsgTv == null) {
                break missingId;
            }

            id = R.id.update_title_tv;
            TextView updateTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (updateTitleTv == null) {
                break missingId;
            }

            return new UpdateDialogBinding((LinearLayout) rootView, updateCancelTv,
                    updateConfirmTv, updateIconIv, updateLlBottom, updateMsgTv, updateTitleTv);
        }
        // For example, if only update_title_tv is missing, the five earlier lookups succeed, id
        // ends at R.id.update_title_tv, and the message gives that resource's full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
