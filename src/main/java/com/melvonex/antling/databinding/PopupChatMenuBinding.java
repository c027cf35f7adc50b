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

public final class PopupChatMenuBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivChatCopy;

    @NonNull
    public final ImageView ivChatDel;

    @NonNull
    public final ImageView ivChatMultiSel;

    @NonNull
    public final TextView tvCopy;

    @NonNull
    public final TextView tvDelete;

    @NonNull
    public final TextView tvMultiSelect;

    private PopupChatMenuBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivChatCopy,
            @NonNull ImageView ivChatDel, @NonNull ImageView ivChatMultiSel,
            @NonNull TextView tvCopy, @NonNull TextView tvDelete,
            @NonNull TextView tvMultiSelect) {
        this.rootView = rootView;
        this.ivChatCopy = ivChatCopy;
        this.ivChatDel = ivChatDel;
        this.ivChatMultiSel = ivChatMultiSel;
        this.tvCopy = tvCopy;
        this.tvDelete = tvDelete;
        this.tvMultiSelect = tvMultiSelect;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupChatMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupChatMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument is always false here, so the inflater returns the layout root itself.
        // When attachToParent is true, the root is then added to parent, which must be non-null in
        // that case.
        View root = inflater.inflate(R.layout.popup_chat_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupChatMenuBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before every lookup, so on a break it holds the id that failed. For
        // example, if tv_copy is absent while the three images exist, id equals R.id.tv_copy, and
        // tv_delete and tv_multi_select are never looked up.
        missingId: {
            id = R.id.iv_chat_copy;
            ImageView ivChatCopy = ViewBindings.findChildViewById(rootView, id);
            if (ivChatCopy == null) {
                break missingId;
            }

            id = R.id.iv_chat_del;
            ImageView ivChatDel = ViewBindings.findChildViewById(rootView, id);
            if (ivChatDel == null) {
                break missingId;
            }

            id = R.id.iv_chat_multi_sel;
            ImageView ivChatMultiSel = ViewBindings.findChildViewById(rootView, id);
            if (ivChatMultiSel == null) {
                break missingId;
            }

            id = R.id.tv_copy;
            TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
            if (tvCopy == null) {
                break missingId;
            }

            id = R.id.tv_delete;
            TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
            if (tvDelete == null) {
                break missingId;
            }

            id = R.id.tv_multi_select;
            TextView tvMultiSelect = ViewBindings.findChildViewById(rootView, id);
            if (tvMultiSelect == null) {
                break missingId;
            }

            // Each argument has passed its null check, so the @NonNull fields hold here. The cast
            // fails if the root is not a LinearLayout.
            return new PopupChatMenuBinding((LinearLayout) rootView, ivChatCopy, ivChatDel,
                    ivChatMultiSel, tvCopy, tvDelete, tvMultiSelect);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
