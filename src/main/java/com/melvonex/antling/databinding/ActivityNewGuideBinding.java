/*
 * Keeps references to ten views of the activity_new_guide layout: three tab labels, their content
 * sections with a container, a scroll view, a toolbar and a back image. Instances come from the
 * static methods, not from callers. The overloads without a component fill in DataBindingUtil's
 * default component. The overloads with a component either inflate the layout through
 * ViewDataBinding.inflateInternal or attach to an inflated view through ViewDataBinding.bind. A
 * subclass must pass the views, already resolved, to the protected constructor in its parameter
 * order.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvonex.antling.R;

/**
 * A data binding for the New Guide layout.
 */
public abstract class ActivityNewGuideBinding extends ViewDataBinding {

    public final LinearLayout contentAi;

    public final LinearLayout contentBasic;

    public final LinearLayout contentContainer;

    public final LinearLayout contentPhoto;

    public final NestedScrollView scrollView;

    public final TextView tabAi;

    public final TextView tabBasic;

    public final TextView tabPhoto;

    public final LinearLayout toolbar;

    public final ImageView tvBack;

    /**
     * Fields are final and set only here, so each one keeps referring to the same view for the
     * life of the binding.
     */
    protected ActivityNewGuideBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout contentAi, LinearLayout contentBasic, LinearLayout contentContainer, LinearLayout contentPhoto, NestedScrollView scrollView, TextView tabAi, TextView tabBasic, TextView tabPhoto, LinearLayout toolbar, ImageView tvBack) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentAi = contentAi;
        this.contentBasic = contentBasic;
        this.contentContainer = contentContainer;
        this.contentPhoto = contentPhoto;
        this.scrollView = scrollView;
        this.tabAi = tabAi;
        this.tabBasic = tabBasic;
        this.tabPhoto = tabPhoto;
        this.toolbar = toolbar;
        this.tvBack = tvBack;
    }

    /**
     * Produces a detached tree, because it delegates to the component form that passes a null root
     * and false.
     */
    public static ActivityNewGuideBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Adds only the default component; the caller's root and attachToRoot flag go through as
     * given.
     */
    public static ActivityNewGuideBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityNewGuideBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The result's type is decided by R.layout.activity_new_guide; with attachToRoot true, the
        // inflated tree is added under root.
        return ViewDataBinding.inflateInternal(
                inflater,
                R.layout.activity_new_guide,
                root,
                attachToRoot,
                component);
    }

    @Deprecated
    public static ActivityNewGuideBinding inflate(LayoutInflater inflater, Object component) {
        // With no parent and no attaching, the caller must add the returned root view to a
        // hierarchy itself.
        return ViewDataBinding.inflateInternal(
                inflater,
                R.layout.activity_new_guide,
                null,
                false,
                component);
    }

    /**
     * For a view already inflated from activity_new_guide, for example one a fragment or activity
     * has set up.
     */
    public static ActivityNewGuideBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityNewGuideBinding bind(View view, Object component) {
        // The cast succeeds only if the binding mapped to this layout id is an
        // ActivityNewGuideBinding.
        return (ActivityNewGuideBinding) bind(component, view, R.layout.activity_new_guide);
    }
}
