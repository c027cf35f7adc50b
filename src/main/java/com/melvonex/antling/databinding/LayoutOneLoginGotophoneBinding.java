/*
 * Wraps the layout_one_login_gotophone layout so callers get its RelativeLayout root and its
 * single ImageView as typed fields instead of looking them up by id. Callers either inflate the
 * layout here or hand an already inflated view to bind. Both paths end in bind, which checks that
 * the view exists before building the object.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class LayoutOneLoginGotophoneBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivGotophone;

    private LayoutOneLoginGotophoneBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView ivGotophone) {
        this.rootView = rootView;
        this.ivGotophone = ivGotophone;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutOneLoginGotophoneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutOneLoginGotophoneBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while attaching false lets the inflater size the root with the parent's
        // layout params. Attaching is done by hand below, so parent must not be null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.layout_one_login_gotophone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutOneLoginGotophoneBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_gotophone;
            ImageView ivGotophone = ViewBindings.findChildViewById(rootView, id);
            if (ivGotophone == null) {
                break missingId;
            }

            return new LayoutOneLoginGotophoneBinding((RelativeLayout) rootView, ivGotophone);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
