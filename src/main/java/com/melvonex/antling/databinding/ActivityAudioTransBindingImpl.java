/*
 * Concrete binding for activity_audio_trans. A static table gives each of 18 view ids a slot from
 * 1 to 18, and mapBindings fills a 19-entry array by walking the inflated hierarchy. The private
 * constructor forwards those entries to the abstract parent in its parameter order. The layout
 * binds no variables, so the dirty flag only records that a rebind was requested.
 */
package com.melvonex.antling.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonex.antling.R;

/**
 * 音频转文字Activity的数据绑定实现类
 */
public class ActivityAudioTransBindingImpl extends ActivityAudioTransBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts are bound, so mapBindings receives null here.
        sIncludes = null;
        // Slot 0 is the root. Each id below gets the slot that the private constructor later reads
        // back.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.audio_trans_main, 1);
        sViewsWithIds.put(R.id.audio_trans_back_iv, 2);
        sViewsWithIds.put(R.id.audio_trans_title_tv, 3);
        sViewsWithIds.put(R.id.ll_import_audio_layout, 4);
        sViewsWithIds.put(R.id.album_loader_iv, 5);
        sViewsWithIds.put(R.id.audio_tv_import_file_tip, 6);
        sViewsWithIds.put(R.id.album_pic_hint_tv, 7);
        sViewsWithIds.put(R.id.audio_import_progress, 8);
        sViewsWithIds.put(R.id.audio_import_progress_text, 9);
        sViewsWithIds.put(R.id.audio_progress_bar, 10);
        sViewsWithIds.put(R.id.album_import_btn, 11);
        sViewsWithIds.put(R.id.audio_trans_title, 12);
        sViewsWithIds.put(R.id.audio_trans_recycler, 13);
        sViewsWithIds.put(R.id.empty_view, 14);
        sViewsWithIds.put(R.id.recording_bottom_overlay, 15);
        sViewsWithIds.put(R.id.audio_record_container, 16);
        sViewsWithIds.put(R.id.audio_record_iv, 17);
        sViewsWithIds.put(R.id.audio_record_text, 18);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityAudioTransBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the array length: 18 id slots plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityAudioTransBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The first argument, bindings[11], comes from the table entry album_import_btn and
        // matches albumImportBtn, the parent's first view parameter. The other arguments follow
        // the same lookup.
        super(bindingComponent, root, 0
            , (TextView) bindings[11]
            , (ImageView) bindings[5]
            , (TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (TextView) bindings[9]
            , (ProgressBar) bindings[10]
            , (LinearLayout) bindings[16]
            , (ImageView) bindings[17]
            , (TextView) bindings[18]
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[1]
            , (RecyclerView) bindings[13]
            , (TextView) bindings[12]
            , (TextView) bindings[3]
            , (TextView) bindings[6]
            , (TextView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (FrameLayout) bindings[15]
            );
        // Index 0 is the layout's root ConstraintLayout, which has no entry in the id table.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag after mapping.
        this.mboundView0.setTag(null);
        // Attaches this binding to the root so it can be found again from that view.
        setRootTag(root);
        // Schedules the first binding pass, which does nothing except clear the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One flag bit is enough because no expression depends on a variable.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // True from construction until executeBindings runs.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {

        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means a field change never schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the only work. It runs under the same lock that invalidateAll
            // uses.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
