/*
 * Holds direct references to nine views of the activity_language_setting layout and offers static
 * factories that produce a binding for that layout. The overloads without a component argument
 * fill in DataBindingUtil's default component and pass it on. The overloads with a component
 * either inflate the layout through ViewDataBinding.inflateInternal or attach to a view already
 * inflated from it through ViewDataBinding.bind. Only a subclass can call the constructor, and it
 * must pass the views already resolved, so the public fields are set once and never change
 * afterwards.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonex.antling.R;

/**
 * A data binding for the Language Setting Activity layout.
 */
public abstract class ActivityLanguageSettingBinding extends ViewDataBinding {

    public final ConstraintLayout clFollowSystem;

    public final ConstraintLayout clTitleBar;

    public final ConstraintLayout clTitleBar1;

    public final ImageView ivBack;

    public final RecyclerView rvLanguageList;

    public final ImageView switchFollowSystem;

    public final TextView tvFollowSystem;

    public final TextView tvOtherLanguageTitle;

    public final TextView tvTitle;

    /**
     * The views arrive in this parameter order, which the subclass must match. _localFieldCount
     * goes to ViewDataBinding unchanged.
     */
    protected ActivityLanguageSettingBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout clFollowSystem, ConstraintLayout clTitleBar, ConstraintLayout clTitleBar1, ImageView ivBack, RecyclerView rvLanguageList, ImageView switchFollowSystem, TextView tvFollowSystem, TextView tvOtherLanguageTitle, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clFollowSystem = clFollowSystem;
        this.clTitleBar = clTitleBar;
        this.clTitleBar1 = clTitleBar1;
        this.ivBack = ivBack;
        this.rvLanguageList = rvLanguageList;
        this.switchFollowSystem = switchFollowSystem;
        this.tvFollowSystem = tvFollowSystem;
        this.tvOtherLanguageTitle = tvOtherLanguageTitle;
        this.tvTitle = tvTitle;
    }

    /**
     * Same as the two-argument form with the default component: the result has no parent and is
     * not attached.
     */
    public static ActivityLanguageSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Only fills in the default component; root and attachToRoot are passed through unchanged to
     * the four-argument form.
     */
    public static ActivityLanguageSettingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityLanguageSettingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The layout id selects which binding class comes back; the return type is inferred, so no
        // explicit cast is written here.
        return ViewDataBinding.inflateInternal(
                inflater,
                R.layout.activity_language_setting,
                root,
                attachToRoot,
                component);
    }

    @Deprecated
    public static ActivityLanguageSettingBinding inflate(LayoutInflater inflater, Object component) {
        // A null root with attachToRoot false returns the inflated tree detached, for the caller
        // to place, for example with setContentView.
        return ViewDataBinding.inflateInternal(
                inflater,
                R.layout.activity_language_setting,
                null,
                false,
                component);
    }

    /**
     * The view must come from activity_language_setting; the lookup is keyed by that layout id.
     */
    public static ActivityLanguageSettingBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityLanguageSettingBinding bind(View view, Object component) {
        // The cast holds only when the binding registered for R.layout.activity_language_setting
        // is of this type.
        return (ActivityLanguageSettingBinding) bind(component, view, R.layout.activity_language_setting);
    }
}
