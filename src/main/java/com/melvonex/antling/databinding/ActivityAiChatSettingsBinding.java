/*
 * Declares the abstract data-binding type for the activity_ai_chat_settings layout, which holds a
 * final reference to each identified view of the settings screen and offers static inflate and
 * bind factories. Every factory ends in either ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with the layout id. The library then builds the concrete subclass, and that
 * subclass's constructor passes the views it found up into the constructor here. Overloads without
 * a component argument supply DataBindingUtil.getDefaultComponent() and forward to the deprecated
 * overloads that take one.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvonex.antling.R;

/**
 * AI聊天设置Activity的数据绑定类
 */
public abstract class ActivityAiChatSettingsBinding extends ViewDataBinding {
    
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clHdImageSetting;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clLanguageSetting;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clLanguageVoiceContainer;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clTitleBar;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clVoiceSetting;
    @NonNull
    public final View divider;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivLanguageArrow;
    @NonNull
    public final ImageView ivVoiceArrow;
    /**
     * This is an ImageView, not a switch widget, so it keeps no checked state of its own; any on
     * or off state has to be tracked by the code that uses it.
     */
    @NonNull
    public final ImageView switchHdImage;
    @NonNull
    public final TextView tvHdImageDesc;
    @NonNull
    public final TextView tvHdImageTitle;
    @NonNull
    public final TextView tvLanguageTitle;
    @NonNull
    public final TextView tvLanguageValue;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvVoiceTitle;

    protected ActivityAiChatSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            androidx.constraintlayout.widget.ConstraintLayout clHdImageSetting, androidx.constraintlayout.widget.ConstraintLayout clLanguageSetting,
            androidx.constraintlayout.widget.ConstraintLayout clLanguageVoiceContainer, androidx.constraintlayout.widget.ConstraintLayout clTitleBar,
            androidx.constraintlayout.widget.ConstraintLayout clVoiceSetting, View divider, ImageView ivBack,
            ImageView ivLanguageArrow, ImageView ivVoiceArrow, ImageView switchHdImage,
            TextView tvHdImageDesc, TextView tvHdImageTitle, TextView tvLanguageTitle,
            TextView tvLanguageValue, TextView tvTitle, TextView tvVoiceTitle) {
        // The binding component, the root view and the count of observed local fields go to
        // ViewDataBinding. The subclass passes zero, so no observable fields are tracked.
        super(_bindingComponent, _root, _localFieldCount);
        // Arguments are stored in the order they arrive, so the subclass must pass them in exactly
        // this positional order. Many share a type, and a swap would still compile but point
        // fields at the wrong views.
        this.clHdImageSetting = clHdImageSetting;
        this.clLanguageSetting = clLanguageSetting;
        this.clLanguageVoiceContainer = clLanguageVoiceContainer;
        this.clTitleBar = clTitleBar;
        this.clVoiceSetting = clVoiceSetting;
        this.divider = divider;
        this.ivBack = ivBack;
        this.ivLanguageArrow = ivLanguageArrow;
        this.ivVoiceArrow = ivVoiceArrow;
        this.switchHdImage = switchHdImage;
        this.tvHdImageDesc = tvHdImageDesc;
        this.tvHdImageTitle = tvHdImageTitle;
        this.tvLanguageTitle = tvLanguageTitle;
        this.tvLanguageValue = tvLanguageValue;
        this.tvTitle = tvTitle;
        this.tvVoiceTitle = tvVoiceTitle;
    }

    @NonNull
    public static ActivityAiChatSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, no attach and the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAiChatSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent, the root's XML layout parameters are not resolved against any
        // container. inflateInternal inflates the layout and returns the binding that the library
        // registers for this layout id.
        return ViewDataBinding.<ActivityAiChatSettingsBinding>inflateInternal(inflater, R.layout.activity_ai_chat_settings, null, false, component);
    }

    @NonNull
    public static ActivityAiChatSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Same as the two-argument form, but the caller chooses a parent and whether the inflated
        // root is added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAiChatSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true and root is non-null, the hierarchy is added to root. The
        // returned binding still wraps the layout's own root view, not the container.
        return ViewDataBinding.<ActivityAiChatSettingsBinding>inflateInternal(inflater, R.layout.activity_ai_chat_settings, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityAiChatSettingsBinding bind(@NonNull View view) {
        // Wraps a hierarchy already inflated from activity_ai_chat_settings, using the default
        // component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAiChatSettingsBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding.bind dispatches on the layout id and returns the base type, so the cast
        // relies on the registered class extending this one.
        return (ActivityAiChatSettingsBinding)bind(component, view, R.layout.activity_ai_chat_settings);
    }
}
