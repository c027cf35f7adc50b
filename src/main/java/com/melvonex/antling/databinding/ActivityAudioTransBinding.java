/*
 * Abstract data-binding type for the activity_audio_trans layout, covering 18 identified views.
 * Among them are ConstraintLayout and LinearLayout containers, a ProgressBar, a RecyclerView, a
 * FrameLayout, ImageViews and TextViews. Its static factories pass the layout id to
 * ViewDataBinding, which creates the generated subclass. That subclass finds the views and passes
 * them to the protected constructor, which stores them in public final fields. The overloads
 * without a component argument supply DataBindingUtil.getDefaultComponent() and forward to the
 * deprecated ones.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonex.antling.R;

/**
 * 音频转文字Activity的数据绑定类
 */
public abstract class ActivityAudioTransBinding extends ViewDataBinding {
    
    @NonNull
    public final TextView albumImportBtn;
    @NonNull
    public final ImageView albumLoaderIv;
    @NonNull
    public final TextView albumPicHintTv;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout audioImportProgress;
    @NonNull
    public final TextView audioImportProgressText;
    @NonNull
    public final ProgressBar audioProgressBar;
    @NonNull
    public final LinearLayout audioRecordContainer;
    @NonNull
    public final ImageView audioRecordIv;
    @NonNull
    public final TextView audioRecordText;
    @NonNull
    public final ImageView audioTransBackIv;
    @NonNull
    public final LinearLayout audioTransMain;
    @NonNull
    public final RecyclerView audioTransRecycler;
    @NonNull
    public final TextView audioTransTitle;
    @NonNull
    public final TextView audioTransTitleTv;
    @NonNull
    public final TextView audioTvImportFileTip;
    @NonNull
    public final TextView emptyView;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout llImportAudioLayout;
    @NonNull
    public final FrameLayout recordingBottomOverlay;

    protected ActivityAudioTransBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView albumImportBtn, ImageView albumLoaderIv, TextView albumPicHintTv,
            androidx.constraintlayout.widget.ConstraintLayout audioImportProgress, TextView audioImportProgressText,
            ProgressBar audioProgressBar, LinearLayout audioRecordContainer, ImageView audioRecordIv,
            TextView audioRecordText, ImageView audioTransBackIv, LinearLayout audioTransMain,
            RecyclerView audioTransRecycler, TextView audioTransTitle, TextView audioTransTitleTv,
            TextView audioTvImportFileTip, TextView emptyView,
            androidx.constraintlayout.widget.ConstraintLayout llImportAudioLayout, FrameLayout recordingBottomOverlay) {
        // The component, root and observed-field count go to ViewDataBinding; the subclass passes
        // zero for the count.
        super(_bindingComponent, _root, _localFieldCount);
        // Arguments are stored as they arrive, so the subclass must pass them in this same
        // positional order. Eight of them are TextViews, and a swap among those would compile but
        // bind fields to the wrong views.
        this.albumImportBtn = albumImportBtn;
        this.albumLoaderIv = albumLoaderIv;
        this.albumPicHintTv = albumPicHintTv;
        this.audioImportProgress = audioImportProgress;
        this.audioImportProgressText = audioImportProgressText;
        this.audioProgressBar = audioProgressBar;
        this.audioRecordContainer = audioRecordContainer;
        this.audioRecordIv = audioRecordIv;
        this.audioRecordText = audioRecordText;
        this.audioTransBackIv = audioTransBackIv;
        this.audioTransMain = audioTransMain;
        this.audioTransRecycler = audioTransRecycler;
        this.audioTransTitle = audioTransTitle;
        this.audioTransTitleTv = audioTransTitleTv;
        this.audioTvImportFileTip = audioTvImportFileTip;
        this.emptyView = emptyView;
        this.llImportAudioLayout = llImportAudioLayout;
        this.recordingBottomOverlay = recordingBottomOverlay;
    }

    @NonNull
    public static ActivityAudioTransBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with no parent, no attach and the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAudioTransBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // inflateInternal inflates the layout and returns the binding registered for this layout
        // id, which is built by the generated subclass.
        return ViewDataBinding.<ActivityAudioTransBinding>inflateInternal(inflater, R.layout.activity_audio_trans, null, false, component);
    }

    @NonNull
    public static ActivityAudioTransBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Lets the caller pass a container so that the root's XML layout parameters are resolved
        // against it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAudioTransBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // If attachToRoot is true, the hierarchy is added to root. The returned binding still
        // wraps the inflated layout root, not the container.
        return ViewDataBinding.<ActivityAudioTransBinding>inflateInternal(inflater, R.layout.activity_audio_trans, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityAudioTransBinding bind(@NonNull View view) {
        // For a hierarchy already inflated from activity_audio_trans; the view passed in should be
        // that layout's root.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAudioTransBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding.bind dispatches on the layout id and returns the base type, so a cast is
        // needed.
        return (ActivityAudioTransBinding)bind(component, view, R.layout.activity_audio_trans);
    }
}
