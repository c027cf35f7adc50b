package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;
import com.melvonex.antling.view.lottieview.CustomLottieView;

public final class LayoutOneLoginHeaderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivBg;

    @NonNull
    public final CustomLottieView ivLogo;

    @NonNull
    public final ImageView ivLogoError;

    private LayoutOneLoginHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBg,
            @NonNull CustomLottieView ivLogo, @NonNull ImageView ivLogoError) {
        this.rootView = rootView;
        this.ivBg = ivBg;
        this.ivLogo = ivLogo;
        this.ivLogoError = ivLogoError;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutOneLoginHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutOneLoginHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_one_login_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutOneLoginHeaderBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so after a break it still names the first view not found.
        // Lookups run in field order, so if iv_bg and iv_logo are found but iv_logo_error is not,
        // the error names iv_logo_error.
        missingId: {
            id = R.id.iv_bg;
            ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
            if (ivBg == null) {
                break missingId;
            }

            id = R.id.iv_logo;
            CustomLottieView ivLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivLogo == null) {
                break missingId;
            }

            id = R.id.iv_logo_error;
            ImageView ivLogoError = ViewBindings.findChildViewById(rootView, id);
            if (ivLogoError == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the given root is not a ConstraintLayout, for
            // example when bind is handed some other view.
            return new LayoutOneLoginHeaderBinding((ConstraintLayout) rootView, ivBg, ivLogo,
                    ivLogoError);
        }
        // getResourceName turns the numeric id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
