package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class LayoutOtherLoginBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivAlipayLogin;

    @NonNull
    public final LinearLayout llOtherLoginTitle;

    @NonNull
    public final TextView tvOtherLogin;

    private LayoutOtherLoginBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView ivAlipayLogin, @NonNull LinearLayout llOtherLoginTitle,
            @NonNull TextView tvOtherLogin) {
        this.rootView = rootView;
        this.ivAlipayLogin = ivAlipayLogin;
        this.llOtherLoginTitle = llOtherLoginTitle;
        this.tvOtherLogin = tvOtherLogin;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutOtherLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutOtherLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is always inflated detached, with parent used only for its layout params, and
        // is added by hand when attachToParent is true. A null parent with true there fails at
        // addView.
        View root = inflater.inflate(R.layout.layout_other_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutOtherLoginBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block is a single exit for failures: each check breaks out with id pointing
        // at the missing view. Only a full pass reaches the return inside the block.
        missingId: {
            id = R.id.iv_alipay_login;
            ImageView ivAlipayLogin = ViewBindings.findChildViewById(rootView, id);
            if (ivAlipayLogin == null) {
                break missingId;
            }

            id = R.id.ll_other_login_title;
            LinearLayout llOtherLoginTitle = ViewBindings.findChildViewById(rootView, id);
            if (llOtherLoginTitle == null) {
                break missingId;
            }

            id = R.id.tv_other_login;
            TextView tvOtherLogin = ViewBindings.findChildViewById(rootView, id);
            if (tvOtherLogin == null) {
                break missingId;
            }

            return new LayoutOtherLoginBinding((RelativeLayout) rootView, ivAlipayLogin,
                    llOtherLoginTitle, tvOtherLogin);
        }
        // For a missing tv_other_login, for example, this yields a message ending in the resource
        // name id/tv_other_login, thrown as a NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
